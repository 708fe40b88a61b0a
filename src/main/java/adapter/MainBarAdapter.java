/*
 * Binds the main screen's bottom bar. Each MainBarList item becomes one row showing its icon (a
 * default when the icon is 0), its title, an optional red dot and a selected state. selectedType
 * holds the numeric type of the current item, and setSelectedType and setRedDot change state and
 * rebind every row. A click compares the tapped item's parsed type with selectedType and goes to
 * onItemReselect or onItemClick on the listener given by setOnItemClickListener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bkquestionbank_teacher.R;
import com.prisavan.bean.MainBarList;

import java.util.List;

public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.BarHolder> {
    /**
     * Numeric type of the selected item. It is compared with Integer.parseInt(item.getType()), so
     * every item's type must be a number written as text.
     */
    private int selectedType;
    private final Context context;
    private final List<MainBarList> list;
    private boolean showRedDot;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemReselect(View v);
    }

    /**
     * templateId, showSortIcon and showLineAhead do not change this bar's look.
     */
    public MainBarAdapter(int selectedType, Context context, List<MainBarList> list, int templateId,
                          boolean showSortIcon, boolean showLineAhead) {
        this.selectedType = selectedType;
        this.context = context;
        this.list = list;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    /**
     * The dot shows on the 我的 item (type "6").
     */
    public void setRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BarHolder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        MainBarList item = list.get(position);
        holder.icon.setImageResource(item.getIcon() != 0 ? item.getIcon() : R.drawable.main_bar_default_icon);
        holder.title.setText(item.getTitle());
        // Example: with showRedDot true, only items whose type is exactly "6" show the dot. Every
        // other row is set to GONE, which also clears the dot from recycled rows.
        holder.redDot.setVisibility(showRedDot && "6".equals(item.getType()) ? View.VISIBLE : View.GONE);
        // Selecting the item view also selects its icon and title, so their selectors switch.
        holder.itemView.setSelected(Integer.parseInt(item.getType()) == selectedType);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time instead of capturing the bound position, because
            // rows can move between binding and the tap.
            int pos = holder.getBindingAdapterPosition();
            // Tapping the item that is already selected reports a reselect with no position.
            // Tapping any other item reports its position and leaves selectedType unchanged until
            // setSelectedType is called.
            if (Integer.parseInt(list.get(pos).getType()) == selectedType) {
                listener.onItemReselect(v);
            } else {
                listener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class BarHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View redDot;

        BarHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bar_icon);
            title = itemView.findViewById(R.id.bar_title);
            redDot = itemView.findViewById(R.id.bar_red_dot);
        }
    }
}
