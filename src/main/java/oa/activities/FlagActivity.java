/*
 * Shows a test layout, then after 3000 ms hands RESULT_OK with a "name" extra back to the caller
 * and closes.
 */
package oa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.pribevan.xsb.loginregister.R;

public class FlagActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginregister_test);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("tester", "guanbi");

                Intent intent=new Intent();
                intent.putExtra("name","tester");
                // The result is set before finish so the caller gets it when this activity ends.
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 3000);
    }
}
