/*
 * Hosts ZoneFt and exposes the contact and the mode it was opened with as public fields. The
 * contact comes from the "contact" extra, or failing that from a member lookup by the
 * KEY_BASE_STRING id. The title shows the contact's name when one was resolved.
 */
package com.sytevio.wq.modules.wq.webo;

import android.os.Bundle;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.modules.wq.webo.ft.ZoneFt;

public class ZoneActivity extends SharedDetailTitleActivity {

    public EnterpriseContact contact;
    public ZONE_MODE        zoneMode = ZONE_MODE.WEBO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding another would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ZoneFt()).commit();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contact = (EnterpriseContact) bundle.getSerializable("contact");
            // getSerializable returns null when the extra is absent, which overwrites the
            // initializer's WEBO; the check below restores the default.
            zoneMode = (ZONE_MODE) bundle.getSerializable("ZONE_MODE");
            if (contact == null) {
                String mid = getIntent().getExtras().getString("KEY_BASE_STRING");
                MemberData memberData = ContactUtil.getMemberByMid(mid);
                if (memberData != null) contact = new EnterpriseContact(memberData);
            }
            
            if (zoneMode == null)
            	zoneMode = ZONE_MODE.WEBO;
        }

        // When no contact can be resolved, the title banner is not set here.
        if (contact != null) {
            sharedTitleView.initTopBanner(contact.getmName());
        }
    }

    public enum ZONE_MODE {
    	WEBO,
    	WORK_CENTER;
    }
}
