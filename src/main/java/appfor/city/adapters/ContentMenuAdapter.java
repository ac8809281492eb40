/*
 * Backs a menu list whose entries can nest. Each row shows a title and an icon chosen from the
 * entry's children and type. A tap either drills into the children inside this same adapter or
 * opens a screen or a link. Drilling down swaps the adapter's list and writes the child list and
 * the list being left into the hosting ContentFragment's current and prev fields, so the fragment
 * and the adapter share the navigation state. Rows are recycled through a ViewHolder kept as the
 * row's tag.
 */
package appfor.city.adapters;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import appfor.city.activities.BaseActivity;
import appfor.city.activities.DetailActivity;
import appfor.city.activities.NewsListActivity;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.objects.ContentItem;
import appfor.city.demo.R;
import appfor.city.fragments.ContentFragment;

import java.util.List;

public class ContentMenuAdapter extends BaseAdapter {
    private final ContentFragment fr;
    private final BaseActivity mContext;
    private List<ContentItem> data;

    public ContentMenuAdapter(BaseActivity context, List<ContentItem> data, ContentFragment content) {
        this.mContext = context;
        this.data = data;
        this.fr = content;
    }

    /**
     * Replaces the list reference without copying it and redraws. The drill-down click in getView
     * uses this too.
     */
    public void updateData(List<ContentItem> list) {
        this.data = list;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ContentItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's own id, not its position.
        return data.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ContentItem item = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content_menu, parent, false);
            holder.image = convertView.findViewById(R.id.icon);
            holder.title = convertView.findViewById(R.id.title);
            // The theme check runs only when a row is first inflated, so the white text and icon
            // tint stay on that view for every later reuse. With any preference other than 2 the
            // layout's own colours are kept.
            if (new ThemeSwitcher(mContext).getPref() == 2) {
                holder.title.setTextColor(mContext.getColor(R.color.white));
                holder.image.setColorFilter(mContext.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(item.title);
        // Children take precedence over type, so a news entry with children shows the arrow. A
        // page entry without children falls through to the list icon.
        if(item.childs.size()>0){
            holder.image.setImageDrawable(mContext.getDrawable(R.drawable.arrow_right_menu));
        }else if(item.type.equals("news")){
            holder.image.setImageDrawable(mContext.getDrawable(R.drawable.menu_news_icon));
        }else if(item.type.equals("link")){
            holder.image.setImageDrawable(mContext.getDrawable(R.drawable.link_icon));
        }else holder.image.setImageDrawable(mContext.getDrawable(R.drawable.icon_list));
        // The listener is reassigned on every bind, so a recycled row acts on the entry it now
        // shows.
        convertView.setOnClickListener(view -> {
            if(item.childs.size()>0){
                // Both fragment fields are set before the swap, while data still points at the
                // list being left.
                fr.current = item.childs;
                fr.prev = data;
                updateData(item.childs);
            }else{
                // An entry whose type is not page, news or link does nothing when tapped.
                switch (item.type){
                    case "page":
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("method","app_menu_module_content");
                        mContext.startActivity(intent);
                        break;
                    case "news":
                        Intent news = new Intent(mContext, NewsListActivity.class);
                        news.putExtra("method", "app_menu_module_news");
                        news.putExtra("id",item.id);
                        mContext.startActivity(news);
                        break;
                    case "link":
                        // Hands the link to whatever app handles ACTION_VIEW for that URI.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                        mContext.startActivity(browserIntent);
                        break;

                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        ImageView image;
        ImageView button;
    }
}
