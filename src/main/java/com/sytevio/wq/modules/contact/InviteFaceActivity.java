/*
 * Shows the in-person invitation screen for the logged-in user's company: a "join this company"
 * headline and the company logo. The logo is read only from the local disk cache and rounded
 * before display. Lifecycle callbacks report page resume and pause to Umeng analytics.
 */
package com.sytevio.wq.modules.contact;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.bitmap.ImageUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

public class InviteFaceActivity extends SharedDetailTitleActivity {

    ImageView coIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_face);
        coIcon = (ImageView) findViewById(R.id.coIcon);
        LoginUserData userData = SytevioApplication.getInstance().getLoginUser();
        if (userData != null) {
            // The headline is set only when both company name and id are non-empty; otherwise the
            // layout's own text stays.
            if (StrUtil.notEmptyOrNull(userData.getCoName()) && StrUtil.notEmptyOrNull(userData.getCoId())) {
                ViewUtils.setTextView(this, R.id.tvCoStr, "加入\"" + userData.getCoName() + "\"，成为公司一员");
            }
            if (StrUtil.notEmptyOrNull(userData.getCoLogo())) {
                // The cache key is the logo URL with "&th=4" appended; on a cache miss, coIcon
                // keeps whatever the layout gives it.
                Bitmap bitmap = SytevioApplication.getInstance().getBitmapUtil()
                        .getBitmapFromDiskCache(userData
                                .getCoLogo() + "&th=4");
                if (bitmap != null) {
                    bitmap = ImageUtil.getRoundedCornerBitmap(bitmap, 16);
                }
                if (bitmap != null) {
                    coIcon.setImageBitmap(bitmap);
                }
            } else {
                // Without a logged-in user, neither this default nor the headline is applied.
                coIcon.setImageResource(R.drawable.enterprise_default);
            }
        }

        initView();
    }

    private void initView() {
        sharedTitleView.initTopBanner("当面邀请");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the MobclickAgent.onPause call below so the session is timed per visible
        // period.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
