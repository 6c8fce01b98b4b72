/*
 * Shows the given speed labels as a row of selectable items, one per array entry, and highlights
 * the item whose index equals selected. currentSpeed maps a numeric speed to an index and redraws.
 * A tap stores the tapped index and reports it through the optional clickListners callback. The
 * Context used for colors and drawables is taken from the parent in onCreateViewHolder, so binding
 * relies on a holder having been created first.
 */
package time.lapse.videocreate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import time.lapse.videocreate.R;

public class SpeedRecyclerAdapter extends RecyclerView.Adapter<SpeedRecyclerAdapter.Vholder>{
    String[] ary_speed;
    /**
     * Index of the highlighted item; it starts at 0, the first label.
     */
    int selected=0;
    clickListners listners;

    public void setSelection(boolean b) {
    }

    public  SpeedRecyclerAdapter(String[] ary_speed){
        this.ary_speed=ary_speed;
    }
    Context context;
    @NonNull
    @Override
    public Vholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context=parent.getContext();
        return new Vholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_singlespeed,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vholder holder, int position) {
holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return ary_speed.length;
    }

    /**
     * Maps a speed to an item index: 1→0, 2→1, 4→2, 6→3, and any other value, such as 3 or 0, goes
     * to 4. For example, speed 6 highlights index 3. If the array holds fewer than five labels,
     * index 4 highlights nothing. All items are then redrawn so the previous highlight is cleared.
     */
    public void currentSpeed(int speed) {
        if(speed==1){
            selected=0;
        }else if(speed==2){
            selected=1;
        }else if(speed==4) {
            selected = 2;
        }else if(speed==6) {
            selected = 3;
        }
        else{
            selected=4;
        }
        notifyDataSetChanged();
    }

    public interface clickListners{
        void onSpeedSelectListner(int pos);
    }

    public void setClickListners(clickListners listners){

        this.listners=listners;

    }

    class Vholder extends RecyclerView.ViewHolder{
        TextView tv_speed;
        LinearLayout ll_select;
        public Vholder(@NonNull View itemView) {
            super(itemView);
            tv_speed=itemView.findViewById(R.id.tv_speed);
            ll_select=itemView.findViewById(R.id.ll_select);

        }

        public void setData(final int position) {

            tv_speed.setText(ary_speed[position]);
            // The selected item gets white text on tv_speedselect; every other item gets black
            // text on tv_speednonselect.
            if(position==selected){
                tv_speed.setTextColor(context.getResources().getColor(R.color.white));
                ll_select.setBackground(context.getResources().getDrawable(R.drawable.tv_speedselect));
            }else {
                tv_speed.setTextColor(context.getResources().getColor(R.color.black));
                ll_select.setBackground(context.getResources().getDrawable(R.drawable.tv_speednonselect));

            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Only the stored index changes here; the on-screen highlight follows it
                        // the next time items are rebound.
                        selected=position;

                    if(listners!=null){
                        listners.onSpeedSelectListner(position);
                    }
                }
            });

        }
    }
}
