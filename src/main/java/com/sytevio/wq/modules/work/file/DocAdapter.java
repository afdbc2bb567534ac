/*
 * Binds a list of DocData entries to list rows and draws files and folders differently depending
 * on the hosting activity. The constructors read select mode and whether the document type is
 * company from a FileActivity host. getView inflates a row or reuses one and passes its ViewHolder
 * to setData, which fills in the text, icon and visibility. For a file row, the checkbox adds or
 * removes the item's string form in the static list from FileActivity.getPaths(), refuses new
 * additions once that list holds nine entries, and writes the count into the host's title button.
 * A FileDeleteActivity host shows deletion details instead.
 */
package com.sytevio.wq.modules.work.file;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.FileMiniUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.file.DocData;

import java.util.Date;
import java.util.List;

public class DocAdapter extends BaseAdapter {

    /**
     * Host activity. It is used for inflation, for image loading through getBitmapUtil, and for
     * the instanceof checks that choose delete mode, select mode and title updates.
     */
    private SharedDetailTitleActivity ctx;
    private List<DocData> items;
    /**
     * Read once at construction from FileActivity.isSelect(). It stays false for any other host,
     * and later changes in the activity are not seen here.
     */
    private boolean isSelect = false;
    /**
     * True only when the FileActivity host's type equals the company document type. In that case
     * the checkbox refuses files whose canDown equals the NO value.
     */
    private boolean isCompany = false;

    public DocAdapter(SharedDetailTitleActivity ctx) {
        this.ctx = ctx;
        if (ctx instanceof FileActivity) {
            this.isSelect = ((FileActivity)ctx).isSelect();
            this.isCompany = ((FileActivity)ctx).getType() == EnumData.DocumentType.COMPANY.value();
        } 
    }

    public DocAdapter(SharedDetailTitleActivity ctx, List<DocData> items) {
        this.ctx = ctx;
        this.items = items;
        if (ctx instanceof FileActivity) {
            this.isSelect = ((FileActivity)ctx).isSelect();
            this.isCompany = ((FileActivity)ctx).getType() == EnumData.DocumentType.COMPANY.value();
        } 
        setItems(items);
    }

    /**
     * Stores the given list reference and asks attached views to redraw. Passing null gives an
     * empty list through getCount.
     */
    public void setItems(List<DocData> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public List<DocData> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent view. The tag set below carries the holder, so recycled
            // rows skip the findViewById lookups.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_up_attach, null);
            holder = new ViewHolder();
            holder.ivIcon = (CommonImageView)convertView.findViewById(R.id.iv_attachment_icon);
            holder.ivOperate = (ImageView)convertView.findViewById(R.id.ivOperate);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_attachment_name);
            holder.tvSize = (TextView)convertView.findViewById(R.id.tv_attachment_size);
            holder.tvFrom = (TextView)convertView.findViewById(R.id.tvFrom);
            holder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
            holder.llReal = (LinearLayout)convertView.findViewById(R.id.ll_real_content);
            holder.cbSelect = (CheckBox)convertView.findViewById(R.id.file_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Rows are recycled, so setData writes this position's data over whatever a previous row
        // left in the same views.
        setData(position, holder);
        return convertView;
    }

    /**
     * Fills one row in three passes. First it sets checkbox and operate visibility by mode, then
     * content by doc type (file, folder or other), then a final visibility pass that overrides the
     * first for delete mode and for a FileActivity in choose mode.
     */
    @SuppressLint("DefaultLocale")
    private void setData(int position, final ViewHolder holder) {
        final DocData data = items.get(position);
        boolean isDelete = false;
        // Any FileDeleteActivity host switches the row into delete display, whatever isSelect
        // says.
        if (ctx instanceof FileDeleteActivity) {
            // 删除文件管理界面
            ViewUtils.hideView(holder.cbSelect);
            isDelete = true;
        } else {
            if (isSelect) {
                // 是否带选择按钮
                ViewUtils.showView(holder.cbSelect);
                ViewUtils.hideView(holder.ivOperate);
            } else {
                ViewUtils.hideView(holder.cbSelect);
                ViewUtils.showView(holder.ivOperate);
            }
        }

        String name = data.getDocName();
        SelData contact = null;

        if (StrUtil.notEmptyOrNull(data.getMid())) {
            // Resolves the creator's member id to a contact within the current company id held by
            // the application; the contact name becomes the author text.
            contact = ContactUtil.getCMByMid(data.getMid(), SytevioApplication.getgMCoId());
        }

        String author = "";
        if (contact != null && StrUtil.notEmptyOrNull(contact.getmName())) {
            author = contact.getmName();
        }

        // cdate is read as milliseconds since the epoch and formatted as a month-day string.
        String date = TimeUtils.getMDDate(new Date(data.getCdate()));

        if (EnumData.DocType.FILE.value() == data.getDocType()) {
            // fileRId maps the file name to an icon resource. For the image icon the remote URL is
            // loaded as a very small thumbnail; otherwise the icon resource id is wrapped in the
            // drawable scheme and loaded through the same loader.
            int res = FileMiniUtil.fileRId(name);
            if (res == R.drawable.f_img) {
                ctx.getBitmapUtil().load(holder.ivIcon, data.getUrl(),
                        EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
            } else {
                ctx.getBitmapUtil().load(holder.ivIcon, ImageDownloader.Scheme.DRAWABLE.wrap(res + ""), null);
            }

            // Formatted before the null check. When getFileSize is null, String.valueOf gives
            // "null", so each use below is guarded by the same check.
            String fileSize = StrUtil.formatFileSize(String.valueOf(data.getFileSize()));

            // 删除文件管理界面
            if (isDelete) {
                if (data.getFileSize() != null) {
                    holder.tvSize.setText(fileSize);
                }
                SelData modify = null;
                if (StrUtil.notEmptyOrNull(data.getModifyMid())) {
                    modify = ContactUtil.getCMByMid(data.getModifyMid(), SytevioApplication.getgMCoId());
                }

                String delStr = "";
                // The deletion text needs a modifier name and a modify date. The date string is
                // parsed with Long.parseLong, which throws NumberFormatException on non-numeric
                // text.
                if (modify != null && StrUtil.notEmptyOrNull(modify.getmName()) && data.getModifyDate() != null) {
                    delStr = modify.getmName() + "于" + TimeUtils.getDateFromLong(Long.parseLong(data.getModifyDate()))
                            + "删除";
                }
                if (StrUtil.notEmptyOrNull(delStr)) {
                    holder.tvFrom.setText(delStr);
                }
            } else {
                // 正常文件管理界面
                if (data.getFileSize() != null) {
                    holder.tvSize.setText(fileSize + "  " + date);
                } else {
                    holder.tvSize.setText("");
                }

                if (StrUtil.notEmptyOrNull(author)) {
                    holder.tvFrom.setText(author);
                } else {
                    holder.tvFrom.setText("");
                }
            }
            // 路径中包含则显示已选中
            if (FileActivity.getPaths().toString().contains(data.toString())) {
                holder.cbSelect.setChecked(true);
                holder.cbSelect.setSelected(true);
            } else {
                holder.cbSelect.setChecked(false);
                holder.cbSelect.setSelected(false);
            }
            // 最多选中9个文件
            if (FileActivity.getPaths().size() >= 9) {
                if (holder.cbSelect.isSelected()) {
                    holder.cbSelect.setClickable(true);
                } else {
                    holder.cbSelect.setClickable(false);
                }
            } else {
                holder.cbSelect.setClickable(true);
            }

            holder.cbSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For company documents without download permission, a toast is shown and the
                    // path list is left untouched.
                    if (isCompany && data.getCanDown() == DocData.docCan.NO.value()) {
                        L.toastShort("该文件没有发送权限！");
                    } else {
                        // c holds the selection state from before this tap and decides which limit
                        // branch applies.
                        boolean c = holder.cbSelect.isSelected();
                        if (FileActivity.getPaths().size() >= 9) {
                            if (c) {
                                // With c true the toggle always clears the selection, so this
                                // branch only removes. For example, with 9 paths, tapping a
                                // selected row leaves 8 and the title shows 8/9.
                                holder.cbSelect.setSelected(holder.cbSelect.isSelected() ? false : true);
                                if (!holder.cbSelect.isSelected()) {
                                    holder.cbSelect.setChecked(false);
                                    FileActivity.getPaths().remove(data.toString());
                                }
                                if (ctx instanceof FileActivity) {
                                    ((FileActivity)ctx).sharedTitleView.getButtonStringRight().setText(
                                            "完成" + FileActivity.getPaths().size() + "/9");
                                }
                            } else {
                                // Adding a tenth file is refused. The box is reset, because the
                                // tap may already have checked it visually.
                                L.toastShort("最多上传九个文件！");
                                holder.cbSelect.setSelected(false);
                                holder.cbSelect.setChecked(false);
                            }
                        } else {
                            // Below the limit the tap flips the state and adds or removes the
                            // path. For example, with 3 paths, tapping an unselected row makes 4
                            // and the title shows 4/9.
                            holder.cbSelect.setSelected(!holder.cbSelect.isSelected());
                            if (holder.cbSelect.isSelected()) {
                                holder.cbSelect.setChecked(true);
                                FileActivity.getPaths().add(data.toString());
                            } else if (!holder.cbSelect.isSelected()) {
                                holder.cbSelect.setChecked(false);
                                FileActivity.getPaths().remove(data.toString());
                            }
                            if (ctx instanceof FileActivity) {
                                ((FileActivity)ctx).sharedTitleView.getButtonStringRight().setText(
                                        "完成" + FileActivity.getPaths().size() + "/9");
                            }
                        }
                    }

                }
            });

            holder.tvName.setText(name);
            ViewUtils.showView(holder.llReal);
        } else if (EnumData.DocType.DOC.value() == data.getDocType()) {
            // Folder rows get a fixed folder icon, no status and a right arrow. They never touch
            // the path list.
            holder.ivIcon.setImageResource(R.drawable.f_folder);
            ViewUtils.hideView(holder.tvStatus);
            // 是删除文件界面显示文件删除信息
            if (isDelete) {
                String delStr = "";
                SelData modify = null;
                if (StrUtil.notEmptyOrNull(data.getModifyMid())) {
                    modify = ContactUtil.getCMByMid(data.getModifyMid(), SytevioApplication.getgMCoId());
                }
                if (modify != null && StrUtil.notEmptyOrNull(modify.getmName()) && data.getModifyDate() != null) {
                    delStr = modify.getmName() + "于" + TimeUtils.getDateFromLong(Long.parseLong(data.getModifyDate()))
                            + "删除";
                }
                if (StrUtil.notEmptyOrNull(delStr)) {
                    // For folders the deletion text goes into tvSize, whereas file rows put it in
                    // tvFrom.
                    holder.tvSize.setText(delStr);
                }
            } else {
                if (StrUtil.notEmptyOrNull(author)) {
                    holder.tvSize.setText(date + "  " + author);
                } else {
                    holder.tvSize.setText("");
                }
            }
            holder.tvFrom.setText("");
            holder.tvName.setText(name);
            ViewUtils.showView(holder.ivOperate);
            holder.ivOperate.setImageResource(R.drawable.arrow_right);
        } else {
            // Entries of any other doc type only have the content container shown; no text or icon
            // is set for them here.
            ViewUtils.showView(holder.llReal);
        }

        // 是删除界面全部隐藏
        if (isDelete) {
            holder.tvStatus.setVisibility(View.GONE);
            holder.ivOperate.setVisibility(View.GONE);
            ViewUtils.hideView(holder.cbSelect);
        } else if (ctx instanceof FileActivity) {
            FileActivity tmp = ((FileActivity)ctx);
            // In choose mode with selection, folders keep the arrow for navigation and files show
            // the checkbox. Without selection, every row shows the arrow.
            if (tmp.bChooseMode) {
                holder.tvStatus.setVisibility(View.GONE);
                if (isSelect) { // 是否带选择按钮
                    if (EnumData.DocType.DOC.value() == data.getDocType()) {
                        ViewUtils.hideView(holder.cbSelect);
                        ViewUtils.showView(holder.ivOperate);
                    } else {
                        ViewUtils.showView(holder.cbSelect);
                        holder.ivOperate.setVisibility(View.GONE);
                    }
                } else {
                    ViewUtils.showView(holder.ivOperate);
                    holder.ivOperate.setImageResource(R.drawable.arrow_right);
                    ViewUtils.hideView(holder.cbSelect);
                }
            }
        }
    }

    /**
     * Caches the child views of one row layout, stored as the row's tag.
     */
    public class ViewHolder {
        public CommonImageView ivIcon;
        public TextView tvName;
        public TextView tvSize;
        public TextView tvFrom;
        public TextView tvStatus;
        public LinearLayout llReal;
        public ImageView ivOperate;
        public CheckBox cbSelect;
    }
}
