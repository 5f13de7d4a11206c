package com.jaltano.bn.login.model;

import static org.junit.Assert.assertEquals;

import com.jaltano.sdk.model.SignedModel;
import com.jaltano.sdk.utils.RC4;
import com.jaltano.sdk.utils.SdkManager;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules every LoginModel request and answer rests on: the request sign and the user_id cipher. */
public class LoginModelRulesTest {

    /** md5 (lower-case hex) of key=value for the keys in ascending order, joined with nothing, then paySign. */
    @Test
    public void signIsMd5OfSortedPairsAndPaySign() throws Exception {
        // paySign is set on the shared SdkManager instance, so it stays set for any later test in
        // the same run.
        SdkManager.getInstance().getSdkInfo().paySign = "k3y";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("user_name", "冰鸟01");
        params.put("time", "1700000000");
        params.put("login_type", 1);
        params.put("app_id", "1001");
        params.put("Os", "android");
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(
                "Os=androidapp_id=1001login_type=1time=1700000000user_name=冰鸟01k3y".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), SignedModel.getSign(params));
    }

    /** The server's user_id is Base64 of RC4 under paySign; the plain id comes back (RC4 test vector "Key"/"Plaintext"). */
    @Test
    public void userIdIsBase64OfRc4() {
        // The Base64 text is decoded first, then deciphered with the key; the test expects the
        // plain id "Plaintext".
        assertEquals("Plaintext", RC4.decry_RC4(Base64.getDecoder().decode("u/MW6NlArwrT"), "Key"));
    }
}
