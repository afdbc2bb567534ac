/*
 * Shows a management screen with one visible row, chosen by whether a DocData extra came in with
 * the Intent. Tapping that row opens either the delete screen or the filter screen and passes the
 * same DocData along.
 */
package com.sytevio.wq.modules.work.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.net.file.DocData;

/**
 * 文件管理
 */
public class FileManageActivity extends SharedDetailTitleActivity
{

    private Context ctx;
    /**
     * Stays null when the Intent has no extras or no "docData" entry, and that null is what picks
     * the delete row in initView.
     */
    private DocData docData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage);
        sharedTitleView.initTopBanner("管理");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            docData = (DocData) bundle.getSerializable("docData");
        }

        ctx = this;
        initView();
    }

    private void initView()
    {
        // Only one of the two rows is visible: trFileManage when a DocData was received, otherwise
        // trFileDelete.
        if (docData != null)
        {// 管理文件夹
            ViewUtils.showViews(this, R.id.trFileManage);
            ViewUtils.hideViews(this, R.id.trFileDelete);
        } else
        {// 文件管理
            ViewUtils.showViews(this, R.id.trFileDelete);
            ViewUtils.hideViews(this, R.id.trFileManage);
        }
        // Both rows get this activity as listener, though only the visible one can be tapped.
        ViewUtils.bindClickListenerOnViews(this, this, R.id.trFileDelete, R.id.trFileManage);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Both branches forward docData unchanged, including when it is null, so the next screen
        // sees the same input this one got.
        if (v.getId() == R.id.trFileDelete)
        {// 删除文件
            Intent intent = new Intent(ctx, FileDeleteActivity.class);
            intent.putExtra("docData", docData);
            ctx.startActivity(intent);
        } else if (v.getId() == R.id.trFileManage)
        {// 管理文件
            Intent intent = new Intent(ctx, FileFilterActivity.class);
            intent.putExtra("docData", docData);
            ctx.startActivity(intent);
        }
    }
}
