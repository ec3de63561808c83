/*
 * Requests get a JSON envelope from ok or fail (succ, code, msg, data), or an empty 404 when route
 * knows no path. A captcha is removed at its first check, right or wrong, and an SMS code only
 * after a successful register, reset or WeChat bind. Verification requests are triple-DES
 * decrypted with the privacy key from publish.key, and a sign-in with the seed's verifyAccount
 * yields a token for later calls. Certification comes only from the seeded registry, the check
 * digit and whether the images decode, never from real identity records.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the code calls, on this machine only: the app's backend (every host the
 * app names) and the SDK's verification service (the url and interf that publish.key names). The
 * app reaches it through the http.proxyHost/http.proxyPort setting that start() makes, so no URL
 * in the code changes. State lives in memory, seeded from stubs/data/seed.json. SMS codes are
 * written to standard output in place of a text message.
 */
public class StandInServer implements HttpHandler {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String[] SEGMENTS = {"1111110", "0110000", "1101101", "1111001", "0110011",
            "1011011", "1011111", "1110000", "1111111", "1111011"};

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> members = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> registry = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final JSONArray suggestions = new JSONArray();
    private final JSONObject seed;
    private final String verifyPath;
    private final byte[] privacyKey;
    private HttpServer http;
    private volatile String lastCaptcha;

    public StandInServer(File projectRoot) throws IOException {
        seed = JSON.parseObject(read(new File(projectRoot, "stubs/data/seed.json")));
        for (Object member : seed.getJSONArray("members")) {
            JSONObject copy = (JSONObject) ((JSONObject) member).clone();
            members.put(copy.getString("acountId"), copy);
        }
        for (Object card : seed.getJSONArray("registry")) {
            registry.put(((JSONObject) card).getString("idCardNo"), (JSONObject) card);
        }
        JSONObject publishKey = JSON.parseObject(read(new File(projectRoot, "src/main/assets/publish.key")));
        JSONObject keys = null;
        for (String name : publishKey.keySet()) {
            if (publishKey.get(name) instanceof JSONObject) {
                keys = publishKey.getJSONObject(name);
            }
        }
        // keys ends up as the last entry of publish.key whose value is an object, and verifyPath
        // joins the path of the top-level url with that entry's first interf name.
        verifyPath = java.net.URI.create(publishKey.getString("url")).getPath() + keys.getJSONArray("interf").getString(0);
        privacyKey = Base64.getDecoder().decode(keys.getString("privacy"));
    }

    /** Starts on a free loopback port and points the process's plain-http traffic at it. */
    public static StandInServer start(File projectRoot) throws IOException {
        StandInServer server = new StandInServer(projectRoot);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server);
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The code of the captcha issued last, as its picture shows it. */
    public String lastCaptchaCode() {
        return lastCaptcha;
    }

    /** The last SMS code sent to phone, as the text message would carry it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public JSONObject member(String phone) {
        return members.get(phone);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = new String(readAll(exchange), StandardCharsets.UTF_8);
        JSONObject answer;
        try {
            answer = route(method, path, body.isEmpty() ? new JSONObject() : JSON.parseObject(body),
                    exchange.getRequestHeaders().getFirst("token"));
        } catch (RuntimeException e) {
            answer = fail(400, "bad request: " + e.getMessage());
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // A null answer from route gives 404 with no body, and -1 tells the exchange there is no
        // response body.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String method, String path, JSONObject in, String token) {
        if (path.equals(verifyPath)) {
            return verify(in);
        }
        if (path.startsWith("/apis/base/captcha/")) {
            return captcha(path.substring("/apis/base/captcha/".length()));
        }
        if (path.startsWith("/apis/member/isExistsMember/")) {
            JSONObject member = byUnionId(path.substring("/apis/member/isExistsMember/".length()));
            return member == null ? fail(211014, "用户不存在") : ok(loginData(member));
        }
        switch (method + " " + path) {
            case "POST /apis/member/reg/sendsms":
                return checkCaptcha(in) ? sendSms(in.getString("phone")) : fail(911003, "验证码无效");
            case "POST /apis/member/user/sendsms":
                if (!checkCaptcha(in)) {
                    return fail(211003, "验证码无效");
                }
                return members.containsKey(in.getString("phone")) ? sendSms(in.getString("phone")) : fail(915001, "短信发送失败");
            case "POST /apis/member/bind/sendsms":
                if (!checkCaptcha(in)) {
                    return fail(911003, "验证码无效");
                }
                return in.getString("unionId") == null ? fail(915001, "短信发送失败") : sendSms(in.getString("phone"));
            case "POST /apis/member/":
                return register(in);
            case "PUT /apis/member/forget":
                return resetPassword(in);
            case "POST /apis/member/login":
                // A login that carries no verCodeKey skips the captcha check entirely.
                return in.containsKey("verCodeKey") && !checkCaptcha(in) ? fail(911003, "验证码无效") : login(in);
            case "POST /apis/member/wx/user-info":
                return bindWechat(in);
            case "POST /apis/consults/suggestion/suggestNoCode":
                return suggest(in);
            case "GET /apis/api/app/100/1":
                return ok(seed.getJSONArray("apps"));
            case "GET /apis/apphub/app/list":
                JSONObject page = new JSONObject();
                page.put("list", seed.getJSONArray("apphub"));
                return ok(page);
            default:
                return null;
        }
    }

    private JSONObject captcha(String key) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(random.nextInt(10));
        }
        captchas.put(key, code.toString());
        lastCaptcha = code.toString();
        return ok(Base64.getEncoder().encodeToString(png(code.toString())));
    }

    private boolean checkCaptcha(JSONObject in) {
        String expected = captchas.remove(String.valueOf(in.getString("verCodeKey")));
        return expected != null && expected.equals(in.getString("verCode"));
    }

    private JSONObject sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(915001, "短信发送失败");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] to " + phone + ": " + code);
        return ok(null);
    }

    private boolean checkSms(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private JSONObject register(JSONObject in) {
        String phone = in.getString("acountId");
        if (members.containsKey(phone)) {
            return fail(211012, "注册手机号已存在");
        }
        if (!checkSms(phone, in.getString("smscode"))) {
            return fail(211013, "短信验证码不正确");
        }
        smsCodes.remove(phone);
        JSONObject member = new JSONObject();
        member.put("acountId", phone);
        member.put("password", in.getString("password"));
        member.put("realName", "");
        member.put("guid", UUID.randomUUID().toString().replace("-", ""));
        member.put("identityStatus", 0);
        members.put(phone, member);
        return ok(null);
    }

    private JSONObject resetPassword(JSONObject in) {
        String phone = in.getString("acountId");
        if (!checkSms(phone, in.getString("smscode"))) {
            return fail(211013, "短信验证码不正确");
        }
        JSONObject member = members.get(phone);
        if (member == null) {
            return fail(211014, "用户不存在");
        }
        smsCodes.remove(phone);
        member.put("password", in.getString("newpassword"));
        return ok(null);
    }

    private JSONObject login(JSONObject in) {
        String account = in.getString("acountId");
        for (JSONObject member : members.values()) {
            // Either the phone number or a non-empty realName names the account, and the first
            // member whose name and password both match wins.
            boolean named = account != null && (account.equals(member.getString("acountId"))
                    || (!account.isEmpty() && account.equals(member.getString("realName"))));
            if (named && member.getString("password").equals(in.getString("password"))) {
                return ok(loginData(member));
            }
        }
        return fail(211001, "用户名或密码错误");
    }

    private JSONObject bindWechat(JSONObject in) {
        String phone = in.getString("acountId");
        if (!checkSms(phone, in.getString("smscode"))) {
            return fail(211013, "短信验证码不正确");
        }
        smsCodes.remove(phone);
        JSONObject member = members.get(phone);
        if (member == null) {
            member = new JSONObject();
            member.put("acountId", phone);
            member.put("password", UUID.randomUUID().toString().substring(0, 8));
            member.put("realName", "");
            member.put("guid", UUID.randomUUID().toString().replace("-", ""));
            member.put("identityStatus", 0);
            members.put(phone, member);
        }
        // The WeChat union id is stored as syncId, which is what byUnionId later searches for on
        // isExistsMember.
        member.put("syncId", in.getString("syncId"));
        return ok(loginData(member));
    }

    private JSONObject byUnionId(String unionId) {
        for (JSONObject member : members.values()) {
            if (unionId.equals(member.getString("syncId"))) {
                return member;
            }
        }
        return null;
    }

    private JSONObject loginData(JSONObject member) {
        JSONObject data = new JSONObject();
        data.put("realName", member.getString("realName"));
        data.put("password", member.getString("password"));
        data.put("guid", member.getString("guid"));
        data.put("acountId", member.getString("acountId"));
        data.put("wxOpenId", member.getString("wxOpenId"));
        data.put("userToken", UUID.randomUUID().toString().replace("-", ""));
        JSONObject status = new JSONObject();
        status.put("identityStatus", member.getIntValue("identityStatus"));
        data.put("memberStatus", status);
        return data;
    }

    private JSONObject suggest(JSONObject in) {
        String content = in.getString("jycontent");
        if (content == null || content.trim().isEmpty() || in.getString("jytitle") == null) {
            return fail(400, "反馈内容不能为空");
        }
        JSONObject suggestion = (JSONObject) in.clone();
        suggestion.put("guid", UUID.randomUUID().toString().replace("-", ""));
        synchronized (suggestions) {
            suggestions.add(suggestion);
        }
        return ok(suggestion);
    }

    private JSONObject verify(JSONObject in) {
        JSONObject request;
        try {
            request = JSON.parseObject(new String(cipher(Cipher.DECRYPT_MODE,
                    Base64.getDecoder().decode(in.getString("content"))), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail(10001, "请求无法解密");
        }
        String interfaceName = request.getString("interfaceName");
        if (interfaceName == null) {
            // A request with no interfaceName counts as the sign-in that issues a token.
            JSONObject account = seed.getJSONObject("verifyAccount");
            if (!account.getString("userName").equals(request.getString("userName"))
                    || !account.getString("password").equals(request.getString("password"))) {
                return fail(10014, "账号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            JSONObject content = new JSONObject();
            content.put("token", token);
            return encrypted(content);
        }
        if (!tokens.contains(String.valueOf(request.getString("token")))) {
            return fail(10014, "认证失效，请重新认证");
        }
        String[] images;
        switch (interfaceName) {
            case "business.verified.person.name":
                images = new String[0];
                break;
            case "business.verified.person.id":
                images = new String[]{"idCardBackImg", "idCardFrontImg", "personImg"};
                break;
            case "business.verified.person.and.id":
            case "business.verified.real.person":
                images = new String[]{"idCardBackImg", "idCardFrontImg", "personImg", "presentImg"};
                break;
            default:
                return fail(10001, "未知接口 " + interfaceName);
        }
        String idCardNo = request.getString("idCardNo");
        JSONObject card = registry.get(String.valueOf(idCardNo));
        // The name-only interface compares the name field, while the image interfaces compare xm
        // and also require every listed image to decode.
        boolean certified = validIdNumber(idCardNo) && card != null
                && card.getString("name").equals(images.length == 0 ? request.getString("name") : request.getString("xm"));
        if (images.length > 0 && card != null) {
            certified &= card.getString("sex").equals(request.getString("xb"))
                    && card.getString("nation").equals(request.getString("mz"))
                    && card.getString("birth").equals(request.getString("csrq"))
                    && card.getString("address").equals(request.getString("zz"))
                    && card.getString("issueAuthority").equals(request.getString("issueAuthority"))
                    && card.getString("validPeriod").equals(request.getString("expirationDate"));
        }
        for (String image : images) {
            certified &= decodes(request.getString(image));
        }
        JSONObject content = new JSONObject();
        content.put("certification", certified);
        return encrypted(content);
    }

    static boolean validIdNumber(String number) {
        if (number == null || !number.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == number.charAt(17);
    }

    private static boolean decodes(String base64) {
        try {
            return base64 != null && !base64.isEmpty()
                    && ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64))) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject encrypted(JSONObject content) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "success");
        try {
            answer.put("content", Base64.getEncoder().encodeToString(
                    cipher(Cipher.ENCRYPT_MODE, content.toJSONString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private byte[] cipher(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(privacyKey)));
        return cipher.doFinal(data);
    }

    /** Draws the code as seven-segment digits, so no font is needed. */
    private static byte[] png(String code) {
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1a3d8f));
        for (int i = 0; i < code.length(); i++) {
            String on = SEGMENTS[code.charAt(i) - '0'];
            int x = 6 + 24 * i;
            int[][] bars = {{x + 2, 4, 12, 3}, {x + 14, 6, 3, 13}, {x + 14, 21, 3, 13}, {x + 2, 33, 12, 3},
                    {x, 21, 3, 13}, {x, 6, 3, 13}, {x + 2, 19, 12, 3}};
            for (int s = 0; s < 7; s++) {
                if (on.charAt(s) == '1') {
                    g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("succ", true);
        answer.put("code", 0);
        answer.put("msg", "成功");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("succ", false);
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = exchange.getRequestBody().read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
