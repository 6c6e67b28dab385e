/*
 * Wires each button of the start screen to the screen it opens, through open.
 */
package app.hari.newsdom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The admin's start screen after login: one button for each part of the books.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        open(R.id.areas, Area_HomeActivity.class);
        open(R.id.newspapers, NewsPaperActivity.class);
        open(R.id.subAgents, MA_View_SubAgentActivity.class);
        open(R.id.subscribers, SubscriberActivity.class);
        open(R.id.invoices, invoice_subAgent.class);
    }

    /**
     * Each click starts a new instance of screen on top of this one, which stays on the back
     * stack.
     */
    void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }
}
