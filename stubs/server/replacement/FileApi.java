package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Replacement server: image upload; the files are then served by GET /cloud/file/{key}. */
class FileApi {

    static void register(ReplacementServer server) {
        Store store = server.store;
        server.on("file/up_bases", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            if (call.body.has("base64s")) {
                for (JsonElement e : call.body.getAsJsonArray("base64s")) {
                    JsonObject image = e.getAsJsonObject();
                    byte[] bytes = Base64.getMimeDecoder().decode(image.get("base64").getAsString());
                    String name = image.has("fileName") ? image.get("fileName").getAsString() : "image.jpg";
                    String key = store.nextId() + "-" + name;
                    store.files.put(key, new Store.FileItem(Store.mime(name), bytes));
                    Map<String, Object> bean = new HashMap<>();
                    bean.put("key", key);
                    bean.put("url", store.fileUrl(key));
                    list.add(bean);
                }
            }
            return list;
        });
    }
}
