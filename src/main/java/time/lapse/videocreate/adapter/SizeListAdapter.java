/*
 * Shows canvas size options as tinted thumbnails with a label and highlights the selected one.
 * updateList marks the entry whose name matches and rebinds. Each bind sizes the cell from the
 * thumbnails' pixel dimensions, puts 5 dp margins around the frame and tints the image by
 * selection state. A tap passes the tapped SizeModel to onSizeSelection and rebinds, but changes
 * no flag itself, so the highlight moves only when updateList runs or the models' flags change.
 */
package time.lapse.videocreate.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import time.lapse.videocreate.R;
import time.lapse.videocreate.interfaces.onSizeSelection;
import time.lapse.videocreate.model.SizeModel;

public class SizeListAdapter extends RecyclerView.Adapter<SizeListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<SizeModel> sizeList;
    private onSizeSelection sizeSelection;

    public SizeListAdapter(Context context, ArrayList<SizeModel> sizeList, onSizeSelection sizeSelection) {
        this.context = context;
        this.sizeList = sizeList;
        this.sizeSelection = sizeSelection;
    }

    @NonNull
    @Override
    public SizeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_size_list, parent, false);
        return new ViewHolder(view);
    }

    public void updateList(String size) {
        // Names are compared ignoring case, so "Square" matches "square". Every matching entry is
        // selected and all others are cleared, so with no match nothing stays selected.
        for (int i = 0; i < sizeList.size(); i++) {
            if (sizeList.get(i).getSize_name().equalsIgnoreCase(size)) {
                sizeList.get(i).setSelected(true);
            } else {
                sizeList.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull  SizeListAdapter.ViewHolder holder, int position) {
        holder.setData(position);
    }

    /**
     * Converts dp to pixels with the screen density, and the cast truncates the float result: 5 dp
     * at density 1.5 is 7.5, which becomes 7 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        return sizeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_bgs;
        private TextView txt_size;
        private FrameLayout fl_size;
        LinearLayout ll_base;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            fl_size = itemView.findViewById(R.id.fl_size);
            img_bgs = itemView.findViewById(R.id.img_bgs);
            txt_size = itemView.findViewById(R.id.txt_size);
            ll_base = itemView.findViewById(R.id.ll_base);


        }

        /**
         * setData runs only for positions below getItemCount, so the index 0 used below always
         * exists.
         */
        public void setData(final int position) {
            txt_size.setText(sizeList.get(position).getSize_name());
            Glide.with(context)
                    .asDrawable()
                    .load(sizeList.get(position).getThumbs())
                    .into(img_bgs);

            Log.e("TAG", "onBindViewHolder:w: " + sizeList.get(position).getThumb_width());
            Log.e("TAG", "onBindViewHolder:h: " + sizeList.get(position).getThumb_height());

            // Every cell is sized from the first item's thumb width
            ll_base.getLayoutParams().width = sizeList.get(0).getThumb_width() + 40;
            // Height comes from the first item's thumb height. For example, an 80 × 80 thumb gives
            // a 120 × 80 px cell. These values are raw pixels, not dp.
            ll_base.getLayoutParams().height = sizeList.get(0).getThumb_height();
            // The layout params were changed in place rather than replaced, so a new layout pass
            // must be requested for the new size to apply.
            ll_base.requestLayout();

            // The frame takes the item's own thumb size, while the cell uses the first item's
            // size, so a smaller thumb sits centred inside a larger cell.
            LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(sizeList.get(position).getThumb_width(), sizeList.get(position).getThumb_height());
            layoutParms.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
            layoutParms.gravity = Gravity.CENTER;


            fl_size.setLayoutParams(layoutParms);

            fl_size.setBackground(context.getResources().getDrawable(R.drawable.round_corner_lin_5_sizetextcolor));
            img_bgs.setBackground(context.getResources().getDrawable(R.drawable.round_corner_lin_5));

            // SRC_ATOP tints only the image's own opaque pixels, so the shape keeps its outline
            // and takes app_color when selected or size_us_text_c otherwise.
            if (sizeList.get(position).isSelected()) {
                img_bgs.setColorFilter(ContextCompat.getColor(context, R.color.app_color), PorterDuff.Mode.SRC_ATOP);

            } else {
                img_bgs.setColorFilter(ContextCompat.getColor(context, R.color.size_us_text_c), PorterDuff.Mode.SRC_ATOP);
            }


            fl_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional; the rebind below still runs when it is null.
                    if (sizeSelection != null)
                        sizeSelection.onSizeSelect(sizeList.get(position));

                    notifyDataSetChanged();
                }
            });
        }
    }
}
