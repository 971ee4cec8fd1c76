// Stand-in for Mobile Vision's Barcode (play-services-vision is not served here): one decoded code, typed TEXT or URL.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int CODE_128 = 1, CODE_39 = 2, CODE_93 = 4, CODABAR = 8, DATA_MATRIX = 16, EAN_13 = 32, EAN_8 = 64,
            ITF = 128, QR_CODE = 256, UPC_A = 512, UPC_E = 1024, PDF417 = 2048, AZTEC = 4096;
    public static final int TEXT = 7, URL = 8;

    public int format;
    public String rawValue;
    public String displayValue;
    public int valueFormat;
    /** Set when valueFormat is URL, else null. */
    public UrlBookmark url;

    Barcode(int format, String value) {
        this.format = format;
        rawValue = displayValue = value;
        String lower = value.toLowerCase(java.util.Locale.ROOT);
        // Only URL or TEXT here, where Mobile Vision also types emails, phones and Wi-Fi.
        valueFormat = lower.startsWith("http://") || lower.startsWith("https://") ? URL : TEXT;
        if (valueFormat == URL) url = new UrlBookmark("", value);
    }

    public static class UrlBookmark {
        public String title;
        public String url;

        UrlBookmark(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }
}
