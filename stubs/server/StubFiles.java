// Server stand-in (a stand-in for the app's backend, which can't be had): the files it serves.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Builds the downloads from the seed: language packs, offline packs and images.
 */
final class StubFiles {

    /**
     * A fixed entry time, so that the same data always zips to the same bytes (and MD5).
     */
    private static final long ZIP_ENTRY_TIME = 1577836800000L;

    private StubFiles() {
    }

    /**
     * A language pack as the app's LanguageUtils reads it: one flat JSON object of key to text,
     * with the pack's "version". It holds the texts of the file the seed names ("packFile",
     * relative to the seed file) overlaid with the seed's own "texts".
     */
    static byte[] languagePack(StubState state, JSONObject language) throws IOException {
        JSONObject pack = new JSONObject(true);
        String packFile = language.getString("packFile");
        if (packFile != null) {
            Path path = state.file(packFile);
            if (Files.exists(path)) {
                JSONObject base = JSON.parseObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8), Feature.OrderedField);
                if (base != null) {
                    pack.putAll(base);
                }
            }
        }
        JSONObject texts = language.getJSONObject("texts");
        if (texts != null) {
            pack.putAll(texts);
        }
        pack.put("version", language.getString("version"));
        return JSON.toJSONString(pack, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A zip of the named JSON files, with fixed entry times.
     */
    static byte[] zip(Map<String, Object> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, Object> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(ZIP_ENTRY_TIME);
                zip.putNextEntry(entry);
                zip.write(JSON.toJSONString(file.getValue(), SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * A PNG of the given width (height a third of it), filled with a colour taken from the name.
     */
    static byte[] image(String name, int width) throws IOException {
        int w = Math.max(8, Math.min(width, 2048));
        int h = Math.max(4, w / 3);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x404040 | (name.hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
