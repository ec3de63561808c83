/*
 * Robolectric tests for the SDK's smaller rules. They check the Base64 codec against standard
 * values and the Triple DES helpers against the JDK cipher with the same key. They also cover the
 * step view, preview size choice, the order card scans are accepted in, and how the result screen
 * handles each answer code. Tests reuse SdkTestBase's scan helpers and handler, and build
 * ciphertext with DESede in ECB mode with PKCS5 padding.
 */
package com.cyribex.core;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyribex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import app.codec.base.Base64Codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SdkRulesTest extends SdkTestBase {
    /**
     * Base64 text of the key. The tests decode it for DESedeKeySpec but hand the text as is to
     * TripleDesCrypto.
     */
    private static final String KEY = "w6Hmi1NXZvosQBzlf3XE2n+dagnsvmsG";

    @Test
    public void codecMatchesKnownBase64Values() {
        // Covers each padding case: an empty input, 1 leftover byte giving two '=', 2 giving one
        // '=', and whole groups giving none.
        String[][] known = {{"", ""}, {"f", "Zg=="}, {"fo", "Zm8="}, {"foo", "Zm9v"}, {"foobar", "Zm9vYmFy"}};
        for (String[] pair : known) {
            assertEquals(pair[1], Base64Codec.encode(pair[0].getBytes(StandardCharsets.UTF_8)));
            assertEquals(pair[0], new String(Base64Codec.decode(pair[1]), StandardCharsets.UTF_8));
        }
        // Every byte value from 0 to 255 is compared with java.util.Base64 both ways, so bytes
        // above 127 (negative in Java) are covered.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        assertEquals(Base64.getEncoder().encodeToString(all), Base64Codec.encode(all));
        assertArrayEquals(all, Base64Codec.decode(Base64.getEncoder().encodeToString(all)));
    }

    @Test
    public void requestsAreEncryptedAndAnswersDecrypted() throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        javax.crypto.SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(Base64.getDecoder().decode(KEY)));
        String request = "{\"userName\":\"yngaapp\"}";
        // Encrypting through the SDK and decrypting with the JDK shows both use the same key, mode
        // and padding. The next block checks the reverse direction.
        String sent = TripleDesCrypto.encryptToBase64(KEY, request.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, key);
        assertEquals(request, new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));

        cipher.init(Cipher.ENCRYPT_MODE, key);
        String answer = Base64.getEncoder().encodeToString(cipher.doFinal("{\"certification\":true}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("{\"certification\":true}", new String(TripleDesCrypto.decryptBytes(KEY, answer), StandardCharsets.UTF_8));
    }

    @Test
    public void stepViewTakesOneStepAndTheLivenessCameraItsOnlyPreviewSize() throws Exception {
        StepView steps = new StepView(ITOCRInitSDK.getContext());
        // A one-item list is the edge case here. The test requires only that layout with one step
        // does not throw.
        steps.setDownDatas(java.util.Collections.singletonList("扫描证件"));
        steps.layout(0, 0, 600, 100);

        Detection detection = Robolectric.buildActivity(Detection.class).setup().get();
        android.hardware.Camera.Parameters parameters = detection.camera.getParameters();
        // initSupportedPreviewSizes leaves the list empty, so 1280x720 becomes the only size
        // startCamera can choose.
        org.robolectric.Shadows.shadowOf(parameters).initSupportedPreviewSizes();
        org.robolectric.Shadows.shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        // startCamera is private, so reflection calls it on the built activity.
        java.lang.reflect.Method start = Detection.class.getDeclaredMethod("startCamera");
        start.setAccessible(true);
        start.invoke(detection);
        assertEquals(1280, detection.previewWidth);
        assertEquals(720, detection.previewHeight);
    }

    private static RealVeriCard openCard() {
        // Meta data is loaded before RealVeriCard is built.
        AppMetaLoader.loadMetaData(ITOCRInitSDK.getContext());
        return Robolectric.buildActivity(RealVeriCard.class).setup().get();
    }

    @Test
    public void selectFragmentRefusesTheWrongSideAndScansBeforeSignIn() throws Exception {
        RealVeriCard card = openCard();
        click(card, R.id.addIdcardFront);
        // The token is still empty here, so tapping a side gives the rationale toast and starts no
        // scanner.
        assertEquals(card.getString(R.string.rationale_ask_again), ShadowToast.getTextOfLatestToast());
        assertNull(requested(card, IdcardReg.class));

        AuthManager.token = "signed-in";
        // A back result returned for the front side is refused with its own toast and leaves the
        // expected info unset.
        scan(card, R.id.addIdcardFront, back());
        assertEquals(card.getString(R.string.scan_front_failed), ShadowToast.getTextOfLatestToast());
        assertNull(card.getExpectedIdInfo());
        scan(card, R.id.addIdcardBack, front());
        assertEquals(card.getString(R.string.scan_back_failed), ShadowToast.getTextOfLatestToast());
        assertNull(card.getResultInfo());

        scan(card, R.id.addIdcardFront, front());
        scan(card, R.id.addIdcardBack, back());
        assertEquals("530102199001011231", card.getExpectedIdInfo().getString("num"));
        assertEquals("昆明市公安局五华分局", card.getResultInfo().getString("issue"));
        assertEquals("张三", ((TextView) card.findViewById(R.id.realName)).getText().toString());
        assertEquals("2015.01.01-2035.01.01", ((TextView) card.findViewById(R.id.cardValid)).getText().toString());
    }

    @Test
    public void nothingIsSubmittedBeforeBothSidesAreScanned() throws Exception {
        // Signed in, so only the missing scans can stop the submission.
        AuthManager.token = "signed-in";
        RealVeriCard card = openCard();
        click(card, R.id.nextStepBtn);
        assertEquals(card.getString(R.string.please_scan_card_front), ShadowToast.getTextOfLatestToast());
        scan(card, R.id.addIdcardFront, front());
        click(card, R.id.nextStepBtn);
        assertEquals(card.getString(R.string.please_scan_card_back), ShadowToast.getTextOfLatestToast());

        RealVeriName name = Robolectric.buildActivity(RealVeriName.class).setup().get();
        click(name, R.id.nextStepBtn);
        assertEquals(name.getString(R.string.require_card_no_tips), ShadowToast.getTextOfLatestToast());
        // None of the refused taps reached the handler.
        assertTrue(results.isEmpty());
    }

    private VerifyResultFragment resultScreen(RealVeriName name) {
        // The result fragment is found by its tag, and it must already exist once the screen is
        // set up.
        return (VerifyResultFragment) name.getSupportFragmentManager().findFragmentByTag("scanPassFragment");
    }

    @Test
    public void resultScreenReadsEachKindOfAnswer() throws Exception {
        AppMetaLoader.loadMetaData(ITOCRInitSDK.getContext());
        RealVeriName name = Robolectric.buildActivity(RealVeriName.class).setup().get();
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(Base64.getDecoder().decode(KEY))));
        JSONObject refused = new JSONObject();
        refused.put("code", 0);
        // Code 0 with an encrypted content body. Certification false must give flag 0 and show the
        // fail layout.
        refused.put("content", Base64.getEncoder().encodeToString(cipher.doFinal("{\"certification\":false}".getBytes(StandardCharsets.UTF_8))));
        resultScreen(name).showResult(refused, "s1", handler);
        waitFor(() -> results.size() == 1);
        assertEquals(0, results.get(0).getIntValue("flag"));
        assertEquals(View.VISIBLE, name.findViewById(R.id.fail_layout).getVisibility());

        JSONObject expired = new JSONObject();
        expired.put("code", 10014);
        expired.put("msg", "认证失效，请重新认证");
        resultScreen(name).showResult(expired, "s2", handler);
        // For this code the msg text goes into the tips view.
        assertEquals("认证失效，请重新认证", ((TextView) name.findViewById(R.id.verifyTips)).getText().toString());

        JSONObject other = new JSONObject();
        other.put("code", 10001);
        other.put("msg", "未知接口");
        resultScreen(name).showResult(other, "s3", handler);
        // Any other code shows msg as a toast and still posts a result carrying the serial number
        // passed in, so three answers give three results.
        assertEquals("未知接口", ShadowToast.getTextOfLatestToast());
        waitFor(() -> results.size() == 3);
        assertEquals("s3", results.get(2).getString("serialNo"));
    }
}
