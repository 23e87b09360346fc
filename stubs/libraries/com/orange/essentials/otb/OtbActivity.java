// Stand-in for the trust badge library's (essentials.otb) screen: lists the elements with their status;
// a toggable one switches on a tap.
package com.orange.essentials.otb;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

public class OtbActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (TrustBadgeElement element : TrustBadgeManager.getTrustBadgeElements()) {
            TextView line = new TextView(this);
            line.setText(element.getGroupType() + ": " + element.getUserPermissionStatus());
            if (element.isToggable()) {
                line.setOnClickListener(v -> {
                    boolean on = element.getUserPermissionStatus() != UserPermissionStatus.GRANTED;
                    TrustBadgeManager.badgeChanged(element, on, this);
                    line.setText(element.getGroupType() + ": " + element.getUserPermissionStatus());
                });
            }
            list.addView(line);
        }
        setContentView(list);
    }
}
