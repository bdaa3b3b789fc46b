// Part of the backend stand-in (see BackendStub): the image host under /imgbed/. POST upload
// (multipart: file, bizPath, sysId; the uploader names itself by sysId, no token) stores the bytes
// in memory and answers {"code":200,"message":"ok","data":{...accessPath...}}; GET
// files/<bizPath>/<fileName> serves them.
package com.bellebex.stubs;

import static com.bellebex.stubs.BackendStub.*;

import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.bouncycastle.util.encoders.Hex;

final class ImageHost {
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
    private final BackendStub s;

    ImageHost(BackendStub s) {
        this.s = s;
    }

    /** One multipart part. */
    private static final class Part {
        String fileName;
        String contentType;
        byte[] bytes;
    }

    Raw handle(HttpExchange exchange) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/imgbed/".length());
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (s) {
                if ("GET".equals(method) && path.startsWith("files/")) {
                    Raw file = s.files.get(path.substring("files/".length()));
                    return file == null ? reply(404, 404, "文件不存在", null) : file;
                }
                if (!"POST".equals(method) || !"upload".equals(path)) return reply(404, 404, "接口不存在", null);
                return upload(body, exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (Refused r) {
            return reply(r.httpStatus, r.apiCode, r.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            return reply(500, 500, "服务器内部错误", null);
        }
    }

    private Raw reply(int httpStatus, int code, String message, Object data) {
        return new Raw(httpStatus, null, s.toJson(obj("code", code, "message", message, "data", data)));
    }

    private Raw upload(byte[] body, String contentType) throws Exception {
        Map<String, Part> parts = parseMultipart(body, contentType == null ? "" : contentType);
        Part file = parts.get("file");
        if (file == null || file.bytes.length == 0) return reply(200, 400, "文件为空", null);
        String bizPath = cleanPath(text(parts.get("bizPath")));
        String sysId = text(parts.get("sysId"));
        if (sysId == null || sysId.isBlank()) return reply(200, 400, "缺少 sysId", null);
        String original = file.fileName == null || file.fileName.isEmpty() ? "file" : file.fileName;
        String fileName = System.currentTimeMillis() + "_" + safe(original.substring(original.lastIndexOf('/') + 1));
        String type = file.contentType;
        if (type == null || type.isEmpty() || type.startsWith("application/octet-stream")) {
            type = URLConnection.guessContentTypeFromName(fileName);
            if (type == null) type = "application/octet-stream";
        }
        String relative = bizPath + "/" + fileName;
        s.files.put(relative, new Raw(200, type, file.bytes));
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(file.bytes));
        } catch (Exception ignored) {
            // not an image: no width/height
        }
        String url = s.imgBedUrl() + "files/" + relative;
        return reply(200, 200, "ok", obj("namespace", sysId.isEmpty() ? "default" : sysId, "bizPath", bizPath,
                "fileName", fileName, "size", file.bytes.length, "contentType", type,
                "md5", Hex.toHexString(MessageDigest.getInstance("MD5").digest(file.bytes)),
                "accessPath", url, "accessPathDisplay", url, "accessPathSmall", url, "relativePath", relative,
                "width", image == null ? null : image.getWidth(), "height", image == null ? null : image.getHeight()));
    }

    private static String text(Part part) {
        return part == null ? "" : new String(part.bytes, StandardCharsets.UTF_8).trim();
    }

    /** The path's segments made safe ("." and ".." dropped); "default" when empty. */
    private static String cleanPath(String path) {
        List<String> segments = new ArrayList<>();
        for (String seg : path.split("/")) if (!seg.isEmpty() && !seg.equals(".") && !seg.equals("..")) segments.add(safe(seg));
        return segments.isEmpty() ? "default" : String.join("/", segments);
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Splits a multipart/form-data body into its parts by name. */
    static Map<String, Part> parseMultipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return parts;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = NAME.matcher(line);
                    Matcher f = FILENAME.matcher(line);
                    if (n.find()) name = n.group(1);
                    if (f.find()) part.fileName = f.group(1);
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) parts.put(name, part);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
