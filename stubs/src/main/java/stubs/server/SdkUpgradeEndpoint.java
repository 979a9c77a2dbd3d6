package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the ad SDK's upgrade server, sdkupgrade.vendor.example (com.welvotro.sdk.update.UpdateRequest
 * and com.welvotro.sdk.loader.FileDownloader). /sdkserver/getupgradesdk reads the JSON request and
 * describes the SDK jar the build made (system property sdk.jar): its version,
 * download URL, size and MD5, with update 1 when the host's sdk_vc is older;
 * /sdkserver/download/sdk.jar serves that jar with Range.
 * {@link #setUpdateOffered}, {@link #setWrongSize} and {@link #setWrongMd5} make it offer no update,
 * a wrong size or a wrong MD5.
 */
public class SdkUpgradeEndpoint implements Endpoint {
    public static final String HOST = "sdkupgrade.vendor.example";
    static final String UPGRADE_PATH = "/sdkserver/getupgradesdk";
    static final String DOWNLOAD_PATH = "/sdkserver/download/sdk.jar";
    /** The version of the SDK in com.ucweb.union (its AdErrorMapper's SDK version). */
    private static final String VERSION_NAME = "1.5.0_trial2";
    private static final int VERSION_CODE = 151;

    private final File jar = System.getProperty("sdk.jar") == null ? null : new File(System.getProperty("sdk.jar"));
    private volatile boolean offered = true;
    private volatile boolean wrongSize;
    private volatile boolean wrongMd5;

    public void setUpdateOffered(boolean offered) {
        this.offered = offered;
    }

    /** Offers a size one byte larger than the jar's. */
    public void setWrongSize(boolean wrong) {
        wrongSize = wrong;
    }

    /** Offers an MD5 that is not the jar's. */
    public void setWrongMd5(boolean wrong) {
        wrongMd5 = wrong;
    }

    @Override
    public void handle(StandInServer server, RecordedRequest request, HttpExchange exchange) throws IOException {
        File file = jar;
        if (request.path.equals(DOWNLOAD_PATH)) {
            server.sendFile(exchange, request, file, "application/java-archive");
            return;
        }
        if (!request.path.equals(UPGRADE_PATH)) {
            server.respond(exchange, request, 404, "text/plain", "unknown api".getBytes("UTF-8"));
            return;
        }
        try {
            request.decodedBody = new String(request.body, "UTF-8");
            JSONObject info = new JSONObject(request.decodedBody).getJSONObject("info");
            boolean served = file != null && file.isFile();
            boolean update = offered && served && info.optInt("sdk_vc") < VERSION_CODE;
            JSONObject data = new JSONObject().put("update", update ? 1 : 0).put("sdk_on", 1);
            if (served) {
                data.put("ve", VERSION_NAME).put("vc", VERSION_CODE)
                        .put("downloadUrl", "http://" + HOST + DOWNLOAD_PATH)
                        .put("size", file.length() + (wrongSize ? 1 : 0))
                        .put("md5", wrongMd5 ? StandInServer.md5Hex(file.getName()) : md5(file));
            }
            String answer = new JSONObject().put("data", data).toString();
            server.respond(exchange, request, 200, "application/json; charset=utf-8", answer.getBytes("UTF-8"));
        } catch (JSONException e) {
            server.respond(exchange, request, 400, "text/plain", "bad request".getBytes("UTF-8"));
        }
    }

    /** Lower-case hex MD5 of the file's bytes. */
    private static String md5(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                md.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            in.close();
        }
    }
}
