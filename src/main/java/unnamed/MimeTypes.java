package unnamed;

import java.util.Locale;

/** MIME type helpers: canonical spelling and the top-level media kind. */
public final class MimeTypes {
    private MimeTypes() {
    }

    /** Lower case and trimmed, with common aliases mapped to their standard names. */
    public static String canonicalMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        String type = mimeType.trim().toLowerCase(Locale.US);
        switch (type) {
            case "audio/x-flac":
                return "audio/flac";
            case "audio/mp3":
                return "audio/mpeg";
            case "audio/x-wav":
                return "audio/wav";
            default:
                return type;
        }
    }

    public static boolean isVideo(String mimeType) {
        return "video".equals(topLevelType(mimeType));
    }

    public static boolean isAudio(String mimeType) {
        return "audio".equals(topLevelType(mimeType));
    }

    private static String topLevelType(String mimeType) {
        int slash = mimeType == null ? -1 : mimeType.indexOf('/');
        return slash < 0 ? null : mimeType.substring(0, slash);
    }
}
