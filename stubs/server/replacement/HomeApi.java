package replacement;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/** Replacement server: the home screen's unread badge and the app update check. */
class HomeApi {

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.on("app/message/get_unread_count/get", call -> MessageApi.unread(store, call.user, 0));
        // the APK itself is served by GET /cloud/file/{release.file}
        server.open("app/version/latest", call -> {
            Store.Release r = store.release;
            Store.FileItem apk = store.files.get(r.file);
            Map<String, Object> data = new HashMap<>();
            data.put("buildCode", r.buildCode);
            data.put("url", store.fileUrl(r.file));
            data.put("infoItems", r.infoItems);
            data.put("mark", r.mark);
            data.put("title", r.title);
            data.put("md5", md5(apk.bytes));
            return data;
        });
    }

    /** lowercase hex, as the app's MD5Kit writes it */
    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
