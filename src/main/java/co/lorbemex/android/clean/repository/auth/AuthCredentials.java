/*
 * Holds an authentication token read from the JSON field auth_token.
 */
package co.lorbemex.android.clean.repository.auth;

import co.lorbemex.android.libs.json.SerializedName2;

public class AuthCredentials {

    @SerializedName2(value = "auth_token")
    public String authToken;
}
