/*
 * Stand-in for the ID-card capture screen of a device SDK that the tree doesn't hold. Instead of
 * the camera and text recognition, the user types what a capture of the card's front would read
 * (name and number); the screen returns them with a placeholder photo, the front under result
 * code 501, the back under 503, with the extras the app reads.
 */
package stub.capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class IdCardCaptureActivity extends Activity {

    /** true for the card's front (name and number), false for its back. */
    public static final String EXTRA_FRONT_SIDE = "extra_front_side";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean front = getIntent().getBooleanExtra(EXTRA_FRONT_SIDE, true);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView prompt = new TextView(this);
        prompt.setText(front ? "拍摄身份证正面：请输入证件上的姓名和号码" : "拍摄身份证背面");
        page.addView(prompt);
        final EditText name = new EditText(this);
        name.setHint("证件上的姓名");
        final EditText number = new EditText(this);
        number.setHint("证件上的号码");
        if (front) {
            page.addView(name);
            page.addView(number);
        }
        Button capture = new Button(this);
        capture.setText("拍照");
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("image_content", placeholderPhoto(front));
                result.putExtra("capture_mode", front ? 0 : 1);
                result.putExtra("face_exists", front);
                if (front) {
                    result.putExtra("extra_id_card_name", name.getText().toString());
                    result.putExtra("extra_id_card_number", number.getText().toString());
                }
                setResult(front ? 501 : 503, result);
                finish();
            }
        });
        page.addView(capture);
        setContentView(page);
    }

    /** A card-sized plain photo: light blue for the front, light red for the back. */
    private static byte[] placeholderPhoto(boolean front) {
        Bitmap photo = Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888);
        photo.eraseColor(front ? Color.rgb(200, 225, 255) : Color.rgb(255, 215, 210));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
