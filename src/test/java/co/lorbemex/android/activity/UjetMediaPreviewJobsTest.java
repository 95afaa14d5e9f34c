/*
 * Checks that the media preview screen downloads a photo from a URL and shows it. The test encodes
 * an 8 by 8 PNG and stores it on SupportServer at chats/5/photos/1. It passes the returned URL as
 * the photo extra. It then waits until the ImageView has a drawable and the server has logged
 * exactly one GET for that path under /uploads.
 */
package co.lorbemex.android.activity;

import static co.lorbemex.android.SupportTestApp.await;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.Ujet;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class UjetMediaPreviewJobsTest {

    private SupportServer server;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void anAgentsPhotoIsFetchedAndShown() {
        SupportTestApp app = ApplicationProvider.getApplicationContext();
        // The settings are written before init so that the SDK's requests go to this server.
        SupportTestApp.writeSettings(app, server.baseUrl());
        Ujet.init(app);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = server.putFile("chats/5/photos/1", png.toByteArray());

        UjetMediaPreviewActivity preview = Robolectric.buildActivity(UjetMediaPreviewActivity.class,
                new Intent(app, UjetMediaPreviewActivity.class).putExtra("photo", url)).setup().get();
        ImageView image = preview.findViewById(R.id.imageView);
        await(() -> image.getDrawable() != null);
        await(() -> server.sent("GET /uploads/chats/5/photos/1").size() == 1);
    }
}
