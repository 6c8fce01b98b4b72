/*
 * Shows the chosen pictures as thumbnails, with a tick overlay on those marked selected. Tapping a
 * picture flips its selected flag in the model, passes the whole list to OnPictureSelection, then
 * rebinds every row so the tick follows the flag. The constructor keeps the caller's list
 * reference, so caller and adapter share the same models and flags.
 */
package time.lapse.videocreate.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import time.lapse.videocreate.R;
import time.lapse.videocreate.interfaces.OnPictureSelection;
import time.lapse.videocreate.model.SelectedPicturesModel;

public class SelectedPicturesAdapter extends RecyclerView.Adapter<SelectedPicturesAdapter.ViewHolder> {

    private Context context;
    private ArrayList<SelectedPicturesModel> selectedPicturesModelArrayList;
    private OnPictureSelection onPictureSelection;

    public SelectedPicturesAdapter(Context context, ArrayList<SelectedPicturesModel> selectedPicturesModelArrayList, OnPictureSelection onPictureSelection) {
        this.context = context;
        this.selectedPicturesModelArrayList = selectedPicturesModelArrayList;
        this.onPictureSelection = onPictureSelection;
    }

    @NonNull
    @Override
    public SelectedPicturesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_selected_pictures, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedPicturesAdapter.ViewHolder holder, final int position) {
        // centerCrop fills the thumbnail view and crops whatever overflows it.
        Glide.with(context)
                .asBitmap()
                .centerCrop()
                .load(selectedPicturesModelArrayList.get(position).getPicture_path())
                .into(holder.img_selected_pic);

        Log.d("TAG", "onBindViewHolder:picture path: " + selectedPicturesModelArrayList.get(position).getPicture_path());

        // The tick uses GONE rather than INVISIBLE and is set in both branches, so a recycled
        // holder never keeps another row's tick.
        if (selectedPicturesModelArrayList.get(position).isSelected())
            holder.img_selection.setVisibility(View.VISIBLE);
        else
            holder.img_selection.setVisibility(View.GONE);

        holder.cv_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before the callback, so the listener always sees the new
                // state in the list it receives.
                if (selectedPicturesModelArrayList.get(position).isSelected())
                    selectedPicturesModelArrayList.get(position).setSelected(false);
                else
                    selectedPicturesModelArrayList.get(position).setSelected(true);

                // The listener is optional; when it is null, the tap still toggles the flag and
                // rebinds.
                if (onPictureSelection != null)
                    onPictureSelection.onPictureSelect(selectedPicturesModelArrayList);

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so entries the caller adds or removes show up
        // after the next notify call.
        return selectedPicturesModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_selected_pic, img_selection;
        private RelativeLayout cv_picture;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_selected_pic = itemView.findViewById(R.id.img_selected_pic);
            img_selection = itemView.findViewById(R.id.img_selection);
            cv_picture = itemView.findViewById(R.id.cv_picture);
        }
    }
}
