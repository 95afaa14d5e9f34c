/*
 * Holds the promotional prompt payloads as JSON text constants, along with timing and flag
 * constants. Each payload is one object with display strings (title, message and the action,
 * neutral and negative button labels), an image key and a store url. Because the payloads are
 * compile-time string constants, nothing here parses or checks them; whatever reads them must
 * parse the text itself.
 */
package com.bradalia.luna.promt.promo

/**
 * The \$ escapes stop Kotlin from treating $30 as a string template, so a literal dollar sign ends
 * up in the JSON. Each piece after the first begins with \n, which puts fields on separate lines;
 * JSON treats that as whitespace.
 */
const val EUROPA_30_JSON = "{\n" +
        "\"image\": \"europa\"," +
        "\n\"title\": \"Know your door is secure with DoorSense™\"," +
        "\n\"message\": \"Upgrade today and get \$30 off Acme Smart Lock Pro. Discount applied at checkout, available in app ONLY.\"," +
        "\n\"action\": \"\$30 Off\"," +
        "\n\"neutral\": \"Not Now\"," +
        "\n\"negative\": \"Don’t Ask Again\"," +
        "\n\"url\": \"https://store.example/discount/doorsense95?redirect=/products/smart-lock-pro-connect&utm_source=vendor_app&utm_medium=aslproprompt_android\"\n}"

/**
 * Has the same field set as EUROPA_30_JSON; only the image key, the message wording and the url
 * query differ.
 */
const val GALILEO_30_JSON = "{\n" +
        "\"image\": \"galileo\"," +
        "\n\"title\": \"Know your door is secure with DoorSense™\"," +
        "\n\"message\": \"Upgrade today and get \$30 off Acme Smart Lock Pro + Connect. Discount applied at checkout, available in app ONLY.\"," +
        "\n\"action\": \"\$30 Off\"," +
        "\n\"neutral\": \"Not Now\"," +
        "\n\"negative\": \"Don’t Ask Again\"," +
        "\n\"url\": \"https://store.example/discount/voicecontrol95?redirect=/products/smart-lock-pro-connect&utm_source=vendor_app&utm_medium=aslproconnectprompt_android\"\n}"

/**
 * Uses the image key mercury, and its message spells in-app with a hyphen, unlike the other
 * payloads.
 */
const val KEYPAD_10_JSON = "{\n" +
        "\"image\": \"mercury\"," +
        "\n\"title\": \"Leave your phone at home with Acme Smart Keypad\"," +
        "\n\"message\": \"Get \$10 off an Acme Smart Keypad. Discount applied at checkout, available in-app ONLY.\"," +
        "\n\"action\": \"\$10 Off\"," +
        "\n\"neutral\": \"Not Now\"," +
        "\n\"negative\": \"Don’t Ask Again\"," +
        "\n\"url\": \"https://store.example/discount/securecode10?redirect=/pages/accessories&utm_source=vendor_app&utm_medium=keypadprompt_android\"\n}"

const val CONNECT_20_JSON = "{\n" +
        "\"image\": \"venus\"," +
        "\n\"title\": \"Control your Lock Remotely with Connect\"," +
        "\n\"message\": \"Get \$20 off a Connect Wi-Fi Bridge. Discount applied at checkout, available in app ONLY.\"," +
        "\n\"action\": \"\$20 Off\"," +
        "\n\"neutral\": \"Not Now\"," +
        "\n\"negative\": \"Don’t Ask Again\"," +
        "\n\"url\": \"https://store.example/discount/fromanywhere30?redirect=/pages/accessories&utm_source=vendor_app&utm_medium=connectprompt_android\"\n}"


/**
 * Shares the venus image with the Connect payloads but carries an explanatory message; its action
 * label still reads as a discount, while neutral and negative offer help and dismissal.
 */
const val AIRBNB_CONNECT_JSON = "{\n" +
        "\"image\": \"venus\"," +
        "\n\"title\": \"Keypad Requirements\"," +
        "\n\"message\": \"To use your Keypad with Airbnb, it must be paired to a 2nd Gen Smart Lock or newer with a Wi-Fi bridge, like Connect.\"," +
        "\n\"action\": \"\$20 Off\"," +
        "\n\"neutral\": \"Get more help\"," +
        "\n\"negative\": \"Dismiss\"," +
        "\n\"url\": \"https://store.example/discount/airbnb20?redirect=/pages/accessories&utm_source=vendor_app&utm_medium=airbnbconnect_android\"\n}"


/**
 * Has no negative field, only action and neutral labels, so a parser reading it must allow the
 * negative key to be absent.
 */
const val NOT_NEAR_LOCK_JSON = "{\n" +
        "\"image\": \"venus\"," +
        "\n\"title\": \"Control your Lock Remotely with Connect\"," +
        "\n\"message\": \"Get \$20 off a Connect Wi-Fi Bridge. Discount applied at checkout, available in app ONLY.\"," +
        "\n\"action\": \"\$20 Off\"," +
        "\n\"neutral\": \"Exit\"," +
        "\n\"url\": \"https://store.example/discount/fromanywhere20?redirect=/pages/accessories&utm_source=vendor_app&utm_medium=notnearlock_android\"\n}"

/**
 * Has neither an image nor a negative field, so it carries the smallest field set in this file.
 */
@Suppress("unused")
const val NO_LOCK_FOR_DB_JSON = "{\n" +
        "\"title\": \"No locks available\"," +
        "\n\"message\": \"You are not the Owner of any locks that can be synced to a doorbell.\"," +
        "\n\"action\": \"SHOP SMART LOCKS\"," +
        "\n\"neutral\": \"OK\"," +
        "\n\"url\": \"https://store.example/discount/doorsense95?redirect=/products/smart-lock-pro-connect&utm_source=vendor_app&utm_medium=aslproprompt_android\"\n}"


/**
 * The units are mixed: the two DAYS_ values are plain day counts, while DO_NOT_SHOW_PERIOD is in
 * seconds (60*60*24*180 = 15,552,000, well inside Int range).
 */
const val DAYS_BETWEEN_PROMO = 30
// 180 days, in seconds
const val DO_NOT_SHOW_PERIOD = 60 * 60 * 24 * 180
/**
 * Counts days, like DAYS_BETWEEN_PROMO, not seconds.
 */
const val DAYS_BETWEEN_REVIEW = 7
/**
 * Being a const false, it is inlined at build time, so any branch on it is fixed when the app is
 * compiled.
 */
const val SHOW_DISABLED_BRIDGE = false
