/*
 * Shows one circular preview per colour filter, each drawn from the same background image tinted
 * by that filter's colour matrix, and reports the tapped filter to an onFilterSelection listener.
 * The selected flag stored in each FilterModel decides the label colour. updateList sets that flag
 * by name and updateImages swaps the shared preview image. Both end with notifyDataSetChanged, as
 * does the tap handler, so all rows rebind together.
 */
package time.lapse.videocreate.adapter;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import time.lapse.videocreate.R;
import time.lapse.videocreate.interfaces.onFilterSelection;
import time.lapse.videocreate.model.FilterModel;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<FilterModel> filterList;
    /**
     * Path of the one image that every row previews, whatever the filter.
     */
    private String path;
    private onFilterSelection filterSelection;

    public FilterListAdapter(Context context, ArrayList<FilterModel> filterList, String bgPath, onFilterSelection filterSelection) {
        this.context = context;
        this.filterList = filterList;
        this.path = bgPath;
        this.filterSelection = filterSelection;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_filter_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Names match ignoring case. Given "Sepia", the model named "sepia" is selected and the rest
     * are cleared; with no match, none stays selected.
     */
    public void updateList(String filterName) {
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).getFilter_name().equalsIgnoreCase(filterName)) {
                filterList.get(i).setSelected(true);
            } else {
                filterList.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public void updateImages(String bgPath) {
        // The text "Null", in any case, keeps the previous path while the list still refreshes;
        // bgPath itself must be non-null, since equalsIgnoreCase is called on it.
        if (!bgPath.equalsIgnoreCase("Null")) {
            this.path = bgPath;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txt_size.setText(filterList.get(position).getFilter_name());
        // The shared image is loaded into every row, circle-cropped.
        Glide.with(context).asBitmap().load(path).circleCrop().into(holder.img_bgs);
        float[] thumbs = filterList.get(position).getThumbs();
        // ColorMatrixColorFilter reads the array as a 4x5 matrix, so each model's thumbs needs at
        // least 20 values; the tint makes each row preview its own filter.
        holder.img_bgs.setColorFilter(new ColorMatrixColorFilter(thumbs));
        // The stored selected flag alone picks the label colour, so a row changes colour only
        // after updateList runs.
        if (filterList.get(position).isSelected()) {
            holder.txt_size.setTextColor(context.getResources().getColor(R.color.size_s_text_c));
        } else {
            holder.txt_size.setTextColor(context.getResources().getColor(R.color.size_us_text_c));

        }
        holder.fl_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterSelection != null) {
                    // The model passed is the one at the position captured during bind; this
                    // handler sets no flag, so the selection moves only if the listener calls
                    // updateList.
                    filterSelection.onFilterSelect(filterList.get(position));
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout fl_size;

        private ImageView img_bgs;
        private TextView txt_size;

        public ViewHolder(View view) {
            super(view);
            fl_size = view.findViewById(R.id.fl_size);
            img_bgs = view.findViewById(R.id.img_bgs);
            txt_size = view.findViewById(R.id.txt_size);
        }
    }
}
