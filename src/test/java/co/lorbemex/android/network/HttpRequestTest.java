/*
 * Checks that HttpRequest.Builder joins base URL and path, puts each path parameter in place of
 * its {name} placeholder, appends query parameters with a space encoded as %20 and leaves out the
 * one given null, carries the timeout, and marks a JSON body with a JSON Content-Type.
 */
package co.lorbemex.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.lorbemex.android.http.HttpMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void placeholdersAndQueryParametersMakeTheUrl() {
        HttpRequest.Builder builder = new HttpRequest.Builder("http://localhost:8089/api/v2/",
                "{commType}/{commId}/photos/upload", HttpMethod.Post)
                .pathParam("commType", "calls")
                .pathParam("commId", 42)
                .queryParam("lang", "en us")
                .queryParam("skipped", null)
                .json("{}");
        // networkTimeout is a field set before build, which copies it into the request's
        // timeoutMillis.
        builder.networkTimeout = 300000;

        HttpRequest request = builder.build();

        assertEquals("http://localhost:8089/api/v2/calls/42/photos/upload?lang=en%20us", request.url);
        assertEquals(300000, request.timeoutMillis);
        assertTrue(request.headers.get("Content-Type").startsWith("application/json"));
    }
}
