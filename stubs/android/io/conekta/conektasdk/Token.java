// Stands in for the Conekta Android SDK's Token (card billing; not served here). No payment can be
// taken, so tokenizing always answers, on the main thread, with a Conekta-style error (no "id").
package io.conekta.conektasdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {
    public interface CreateToken {
        void onCreateTokenReady(JSONObject data);
    }

    /** FOR TESTS ONLY: when true, create() hands out a token instead of refusing. Shipped false. */
    public static boolean issueTokensForTests = false;
    private static int issued;
    private CreateToken listener;

    public Token(Activity activity) {}

    public void onCreateTokenListener(CreateToken listener) {
        this.listener = listener;
    }

    public void create(Card card) {
        String last4 = card.number.substring(Math.max(0, card.number.length() - 4));
        JSONObject data = new JSONObject();
        try {
            if (issueTokensForTests) {
                data.put("object", "token").put("id", "tok_test_" + last4 + "_" + ++issued).put("livemode", false)
                        .put("used", false);
            } else {
                data.put("object", "error").put("type", "processing_error").put("code", "payments_unavailable")
                        .put("message", "Card ending " + last4 + " not tokenized: payments are unavailable (key "
                                + Conekta.publicKey + ", API " + Conekta.apiVersion + ")")
                        .put("message_to_purchaser", "No fue posible procesar la tarjeta terminación " + last4 + ".");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        CreateToken l = listener;
        new Handler(Looper.getMainLooper()).post(() -> l.onCreateTokenReady(data));
    }
}
