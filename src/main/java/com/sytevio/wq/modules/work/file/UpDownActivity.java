/*
 * Hosts an upload list at page 0 and a download list at page 1 in a pager, with two bottom tabs
 * that mirror the current page. Tab taps and swipes both go through setSelectView, which keeps
 * only the matching tab selected. The title bar's right button clears the current page's list
 * after a confirmation dialog. Analytics sessions are opened and closed in onResume and onPause.
 */
package com.sytevio.wq.modules.work.file;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CustomViewPager;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.view.BottomNumView;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.modules.work.assist.DetailPagerAdapter;
import com.sytevio.wq.modules.work.assist.TitleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传、下载管理
 */
public class UpDownActivity extends SharedDetailTitleActivity
{

    private CustomViewPager detailPager;
    private DetailPagerAdapter mPagerAdapter;

    private BottomNumView bnUpload, bnDownload;
    /**
     * Insertion order sets page indexes: upload is 0 and download is 1, matching the order of
     * numViews so one index addresses both.
     */
    private List<Fragment> fragments;
    private List<BottomNumView> numViews;
    private TitleFragment uploadFragment, downloadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updownload);
        sharedTitleView.initTopBanner("文件管理", "清空");
        setbReceivePushNotification(true);
        initView();
        initData();
    }

    private void initView()
    {
        detailPager = (CustomViewPager) findViewById(R.id.mViewpager);

        fragments = new ArrayList<Fragment>();
        uploadFragment = new UploadFragment();
        downloadFragment = new DownloadFragment();

        fragments.add(uploadFragment);
        fragments.add(downloadFragment);

        // The callback runs btRightClick only on a fragment not yet flagged loaded, then flags the
        // selected position loaded and every other page unloaded. For example, selecting 1 loads
        // the downloads and clears upload's flag, so selecting 0 again reruns upload's
        // btRightClick.
        mPagerAdapter = new DetailPagerAdapter(this, fragments)
        {
            @Override
            public void selectAtPosition(Fragment fragment, Integer position)
            {
                TitleFragment fg = (TitleFragment) fragment;
                if (!fg.isbLoaded())
                {
                    fg.btRightClick();
                    for (int i = 0; i < UpDownActivity.this.fragments.size(); i++)
                    {
                        TitleFragment tmpFragment = (TitleFragment) UpDownActivity.this.fragments.get(i);
                        // A null entry is skipped, so its flag is left as it was.
                        if (tmpFragment != null)
                        {
                            if (i != position)
                            {
                                tmpFragment.setbLoaded(false);
                            } else
                            {
                                tmpFragment.setbLoaded(true);
                            }
                        }
                    }
                }
            }
        };
        detailPager.setAdapter(mPagerAdapter);
        // Starting on page 0 matches bnUpload being preselected below, so tab and page agree
        // before any interaction.
        detailPager.setCurrentItem(0);
        detailPager.setPageMargin(1);
        detailPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Swipes only update the tabs here; tab taps move the pager themselves in onClick.
                setSelectView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        bnUpload = (BottomNumView) findViewById(R.id.bnUpload);
        bnDownload = (BottomNumView) findViewById(R.id.bnDownload);
        bnUpload.setText("上传列表");
        bnDownload.setText("下载列表");
        // The count badges stay hidden; the tabs show only their labels.
        bnUpload.getTvBottomNum().setVisibility(View.GONE);
        bnDownload.getTvBottomNum().setVisibility(View.GONE);
        numViews = new ArrayList<BottomNumView>();
        numViews.add(bnUpload);
        numViews.add(bnDownload);
        bnUpload.setSelected(true);

        ViewUtils.bindClickListenerOnViews(this, bnDownload, bnUpload);
    }

    private void initData()
    {

    }

    @Override
    public void onClick(View v)
    {
        if (v == bnUpload)
        {
            // Tapping the already selected tab returns at once, which also skips the super.onClick
            // call at the end.
            if (bnUpload.isSelected())
                return;
            setSelectView(0);
            detailPager.setCurrentItem(0);
        } else if (v == bnDownload)
        {
            if (bnDownload.isSelected())
                return;
            setSelectView(1);
            detailPager.setCurrentItem(1);
        } else if (v == sharedTitleView.getButtonStringRight())
        {
            // The page shown when the button is pressed decides which list the dialog will clear.
            deleteConfirm(detailPager.getCurrentItem());
        }

        // Reached for every click except the early returns above, so title bar handling in the
        // parent still runs.
        super.onClick(v);
    }

    /**
     * 清空之前弹窗提示
     */
    private void deleteConfirm(final int page)
    {
        Dialog mDialog = DialogUtil.initCommonDialog(this, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Any page other than 0 or 1 clears nothing; the adapter holds only those
                        // two.
                        if (page == 0)
                        {
                            ((UploadFragment) uploadFragment).clearAll();
                        } else if (page == 1)
                        {
                            ((DownloadFragment) downloadFragment).clearAll();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
                // Runs for both the confirm and the cancel button.
                dialog.dismiss();
            }
        }, "确定要清空" + (page == 1 ? "已下载文件吗，清空已下载会同时清空本地已下载文件?" : "已上传的文件记录吗?"));
        mDialog.show();
    }

    /**
     * Selects the numViews entry at position and deselects the rest; a position outside 0..1
     * leaves both tabs deselected.
     */
    private void setSelectView(Integer position)
    {
        for (int i = 0; i < numViews.size(); i++)
        {
            BottomNumView bottomNumView = numViews.get(i);
            if (position == i)
            {
                bottomNumView.setSelected(true);
            } else
            {
                bottomNumView.setSelected(false);
            }
        }
    }

    @Override
    public void receivePushNotifi(PushData pushData)
    {
        // Push delivery is turned on in onCreate, but this override only defers to the parent.
        super.receivePushNotifi(pushData);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics session spans only the time the
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
