/*
 * A base adapter for a flat list of TreeNode rows. Each row inflates one layout that holds both
 * the root-node and the leaf-node views, caches them in a TreeNodeViewHolder, and passes the row
 * to the subclass's setData, which decides what is filled and shown. setAllNodes replaces the list
 * and refreshes the view.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.data.net.work.discuss.TreeNode;

import java.util.List;

public abstract class TreeNodeViewAdapter extends BaseAdapter {
    /**
     * Null until setAllNodes is called, and getCount reports 0 until then.
     */
    private List<TreeNode> allNodes;
    private Context context;

    public TreeNodeViewAdapter(Context context) {
        this.context = context;
    }

    public void setAllNodes(List<TreeNode> allNodes) {
        this.allNodes = allNodes;
        notifyDataSetChanged();
    }

    public List<TreeNode> getAllNodes() {
        return allNodes;
    }

    @Override
    public int getCount() {
        return allNodes != null ? allNodes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null before any list is set. Otherwise an index outside the list throws from
        // List.get.
        return allNodes != null ? allNodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Both branches return the position, so the row id is always its index.
        return allNodes != null ? position : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeViewHolder holder;
        if (convertView == null) {
            holder = new TreeNodeViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the parent without attaching it, so the XML root layout params are
            // applied.
            convertView = inflater.inflate(R.layout.activity_discuss_screen_item_view, parent, false);
            holder.rlRootNode = (RelativeLayout) convertView.findViewById(R.id.rl_root_node);
            holder.ivRootPic = (ImageView) convertView.findViewById(R.id.iv_root_pic);
            holder.tvRootTitle = (TextView) convertView.findViewById(R.id.tv_root_title);
            holder.rlLeafNode = (RelativeLayout) convertView.findViewById(R.id.rl_leaf_node);
            holder.ivLeafPic = (ImageView) convertView.findViewById(R.id.iv_leaf_pic);
            holder.llLeafDiscussNode = (LinearLayout) convertView.findViewById(R.id.ll_leaf_discuss_node);
            holder.tvLeafDiscussTitle = (TextView) convertView.findViewById(R.id.tv_leaf_discuss_title);
            holder.tvLeafDiscussTime = (TextView) convertView.findViewById(R.id.tv_leaf_discuss_time);
            holder.tvLeafMore = (TextView) convertView.findViewById(R.id.tv_leaf_more);
            holder.rootLine = convertView.findViewById(R.id.root_line);
            holder.leafLine = convertView.findViewById(R.id.leaf_line);
            holder.llMore = (LinearLayout) convertView.findViewById(R.id.ll_more);
            convertView.setTag(holder);
        } else {
            holder = (TreeNodeViewHolder) convertView.getTag();
        }
        // Runs on every bind, including recycled rows, so setData must set the visibility of both
        // the root views and the leaf views each time.
        setData(position, holder);
        return convertView;
    }

    public abstract void setData(int position, TreeNodeViewHolder holder);

    /**
     * An inner class bound to the adapter instance. Its public fields let subclasses fill the row
     * in setData.
     */
    public class TreeNodeViewHolder {
        public RelativeLayout rlRootNode;
        public ImageView ivRootPic;
        public TextView tvRootTitle;
        public RelativeLayout rlLeafNode;
        public ImageView ivLeafPic;
        public LinearLayout llLeafDiscussNode;
        public TextView tvLeafDiscussTitle;
        public TextView tvLeafDiscussTime;
        public TextView tvLeafMore;
        public View rootLine;
        public View leafLine;
        public LinearLayout llMore;
    }

}
