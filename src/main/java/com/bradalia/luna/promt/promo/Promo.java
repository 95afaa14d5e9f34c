/*
 * Holds the texts, image name and link of one promotional prompt, read from a fixed table of JSON
 * strings keyed by PromoKey. The constructor looks up the key's JSON, parses it, and copies each
 * value into a field. getImage maps the stored image name onto a drawable resource, with 0 meaning
 * no image. PromoDialogHelper reads these getters to fill its dialog.
 */
package com.bradalia.luna.promt.promo;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Promo {

    public static final Logger logger = LoggerFactory.getLogger(Promo.class);

    public PromoKey promoKey;
    public String image;
    public String title;
    public String message;
    public String actionText;
    public String neutralText;
    public String negativeText;
    public String url;

    /**
     * Each value is a JSON object whose keys may include image, title, message, action, neutral,
     * negative and url. The JSON key "action" feeds actionText, and a key can be left out of an
     * entry, as "negative" is in two entries.
     */
    public static final HashMap<PromoKey, String> promoTexts;
    static {
        promoTexts = new HashMap<>();
        promoTexts.put(PromoKey.NOT_NEAR_LOCK, "{\n" +
                "\"image\": \"venus\",\n" +
                "\"title\": \"Control your Lock Remotely with Connect\",\n" +
                "\"message\": \"Get $20 off a Connect Wi-Fi Bridge. Discount applied at checkout, available in app ONLY.\",\n" +
                "\"action\": \"$20 Off\",\n" +
                "\"neutral\": \"Exit\",\n" +
                "\"url\": \"https://shop.example/discount/fromanywhere20?redirect=/pages/accessories&utm_source=acme_app&utm_medium=notnearlock_android\"\n" +
                "}");

        promoTexts.put(PromoKey.AIRBNB_CONNECT, "{\n" +
                "\"image\": \"venus\",\n" +
                "\"title\": \"Keypad Requirements\",\n" +
                "\"message\": \"To use your Keypad with Airbnb, it must be paired to a 2nd Gen Smart Lock or newer with a Wi-Fi bridge, like Connect.\",\n" +
                "\"action\": \"$20 Off\",\n" +
                "\"neutral\": \"Get more help\",\n" +
                "\"negative\": \"Dismiss\",\n" +
                "\"url\": \"https://shop.example/discount/airbnb20?redirect=/pages/accessories&utm_source=acme_app&utm_medium=airbnbconnect_android\"\n" +
                "}");

        promoTexts.put(PromoKey.CONNECT_20, "{\n" +
                "\"image\": \"venus\",\n" +
                "\"title\": \"Control your Lock Remotely with Connect\",\n" +
                "\"message\": \"Get $20 off a Connect Wi-Fi Bridge. Discount applied at checkout, available in app ONLY.\",\n" +
                "\"action\": \"$20 Off\",\n" +
                "\"neutral\": \"Not Now\",\n" +
                "\"negative\": \"Don’t Ask Again\",\n" +
                "\"url\": \"https://shop.example/discount/fromanywhere30?redirect=/pages/accessories&utm_source=acme_app&utm_medium=connectprompt_android\"\n" +
                "}");

        promoTexts.put(PromoKey.KEYPAD_10, "{\n" +
                "\"image\": \"mercury\",\n" +
                "\"title\": \"Leave your phone at home with Acme Smart Keypad\",\n" +
                "\"message\": \"Get $10 off an Acme Smart Keypad. Discount applied at checkout, available in-app ONLY.\",\n" +
                "\"action\": \"$10 Off\",\n" +
                "\"neutral\": \"Not Now\",\n" +
                "\"negative\": \"Don’t Ask Again\",\n" +
                "\"url\": \"https://shop.example/discount/securecode10?redirect=/pages/accessories&utm_source=acme_app&utm_medium=keypadprompt_android\"\n" +
                "}");

        promoTexts.put(PromoKey.EUROPA_30, "{\n" +
                "\"image\": \"europa\",\n" +
                "\"title\": \"Know your door is secure with DoorSense™\",\n" +
                "\"message\": \"Upgrade today and get $30 off Acme Smart Lock Pro. Discount applied at checkout, available in app ONLY.\",\n" +
                "\"action\": \"$30 Off\",\n" +
                "\"neutral\": \"Not Now\",\n" +
                "\"negative\": \"Don’t Ask Again\",\n" +
                "\"url\": \"https://shop.example/discount/doorsense95?redirect=/products/acme-smart-lock-pro-connect&utm_source=acme_app&utm_medium=aslproprompt_android\"\n" +
                "}");

        promoTexts.put(PromoKey.GALILEO_30, "{\n" +
                "\"image\": \"galileo\",\n" +
                "\"title\": \"Know your door is secure with DoorSense™\",\n" +
                "\"message\": \"Upgrade today and get $30 off Acme Smart Lock Pro + Connect. Discount applied at checkout, available in app ONLY.\",\n" +
                "\"action\": \"$30 Off\",\n" +
                "\"neutral\": \"Not Now\",\n" +
                "\"negative\": \"Don’t Ask Again\",\n" +
                "\"url\": \"https://shop.example/discount/voicecontrol95?redirect=/products/acme-smart-lock-pro-connect&utm_source=acme_app&utm_medium=aslproconnectprompt_android\"\n" +
                "}");

        promoTexts.put(PromoKey.NO_LOCK_FOR_DB, "{\n" +
                "\"title\": \"No locks available\",\n" +
                "\"message\": \"You are not the Owner of any locks that can be synced to a doorbell.\",\n" +
                "\"action\": \"SHOP SMART LOCKS\",\n" +
                "\"neutral\": \"OK\",\n" +
                "\"url\": \"https://shop.example/discount/doorsense95?redirect=/products/acme-smart-lock-pro-connect&utm_source=acme_app&utm_medium=aslproprompt_android\"\n" +
                "}");
    }

    public Promo(PromoKey promoKey) {
        // Injection into this object runs before the promo text is parsed.
        Injector.getBackground().inject(this);
        this.promoKey = promoKey;

        String promoText = promoTexts.get(promoKey);
        try {
            // Parse JSON promo text.
            JSONObject jsonObject = new JSONObject(promoText);
            // optString returns an empty string for an absent key. For example, the NO_LOCK_FOR_DB
            // entry has no "image", so image becomes "" and getImage returns 0.
            this.image = jsonObject.optString("image");
            this.title = jsonObject.optString("title");
            this.message = jsonObject.optString("message");
            this.actionText = jsonObject.optString("action");
            this.neutralText = jsonObject.optString("neutral");
            this.negativeText = jsonObject.optString("negative");
            this.url = jsonObject.optString("url");
        } catch (JSONException e) {
            // A parse error is only logged: the object is still created, with promoKey set and
            // every text field left null.
            logger.error("Promo failed", e);
        }
    }

    public String getActionText() {
        return actionText;
    }

    @DrawableRes
    public int getImage() {
        // Covers both null (after a failed parse) and "" (key absent), returning 0, which the
        // dialog treats as no image.
        if (TextUtils.isEmpty(image))
            return 0;

        // Several names share one drawable. For example, "europa", "jupiter" and "europa_jupiter"
        // all give promo_europa_jupiter.
        switch (image) {
            case "promo_callisto":
                return R.drawable.promo_callisto;

            case "europa":
            case "jupiter":
            case "europa_jupiter":
                return R.drawable.promo_europa_jupiter;

            case "mars2":
            case "mars2_silver":
                return R.drawable.promo_mars2_silver;

            case "mars2_darkgray":
                return R.drawable.promo_mars2_darkgray;

            case "mars":
            case "mars_silver":
                return R.drawable.promo_mars_silver;

            case "mars_darkgray":
                return R.drawable.promo_mars_darkgray;

            case "mercury":
                return R.drawable.promo_mercury;

            case "galileo":
                return R.drawable.promo_galileo;

            case "venus":
                return R.drawable.promo_venus;
        }

        // Any name not matched above also yields 0, so the image is hidden rather than the lookup
        // failing.
        return 0;
    }

    public String getMessage() {
        return message;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getNeutralText() {
        return neutralText;
    }

    public PromoKey getPromoKey() {
        return promoKey;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
