/*
 * Lists customers in a RecyclerView, one row per index of four parallel arrays (loan id, name,
 * date, opened flag), and opens a loan preview for the tapped customer. Binding writes the loan id
 * into the name TextView's tag, and the click handler reads both the id and the name back from
 * that view rather than from the arrays. menu_clicked is the caller's array held by reference, so
 * marking a row also changes the caller's copy. customer_name sets the row count, so the other
 * three arrays need at least as many entries.
 */
package tz.co.imarishamaisha.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tz.co.imarishamaisha.Admin.LoanPreview;
import tz.co.imarishamaisha.R;

public class AdapterCustomerList extends RecyclerView.Adapter<AdapterCustomerList.ViewHolder> {
    Context context;
    String[] customer_name;
    String[] customer_loan_id;
    String[] date;
    boolean[] menu_clicked;
    LayoutInflater inflater;


    public AdapterCustomerList(Context context, String[] customer_loan_id, String[] customer_name, String[] date, boolean[] menu_clicked){
        this.context=context;
        this.customer_name=customer_name;
        this.customer_loan_id=customer_loan_id;
        this.date=date;
        this.menu_clicked=menu_clicked;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public AdapterCustomerList.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_customer_list, parent, false);
        return new textMenu(v);
    }

    @Override
    public void onBindViewHolder(AdapterCustomerList.ViewHolder holder, final int position) {
        textMenu vh=(textMenu)holder;
        vh.txt.setText(customer_name[position]);
        // The click handler gets the loan id only from this tag.
        vh.txt.setTag(customer_loan_id[position]);
        vh.dt.setText(date[position]);
        // Position 0 shows "1. ".
        vh.number.setText(Integer.toString(position+1)+". ");
        // highlight customers that have already been opened
        if(menu_clicked[position]){
            vh.view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTinyTxt));

        }else{
            // The reset matters because recycled rows keep whatever background they had for the
            // customer shown before.
            vh.view.setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public int getItemCount() {
        return customer_name.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class textMenu extends AdapterCustomerList.ViewHolder{
        TextView txt;
        TextView dt;
        TextView number;
        View view;
        public textMenu(View v) {
            super(v);
            txt=(TextView)v.findViewById(R.id.txt);
            dt=(TextView)v.findViewById(R.id.dt);
            number=(TextView)v.findViewById(R.id.number);
            this.view=v.findViewById(R.id.view);


            //set event listener on die menu
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int menu_index=getAdapterPosition();
                    // A second tap before the rows are laid out again has no position yet.
                    if(menu_index==RecyclerView.NO_POSITION){
                        return;
                    }
                    // The flag is set before the refresh so that the rebind paints this row in the
                    // highlight colour.
                    menu_clicked[menu_index]=true;
                    notifyDataSetChanged();
                    // The id comes from the tag stored in onBindViewHolder, and the name from the
                    // label as displayed.
                    String loan_id=txt.getTag().toString();
                    String customer_name=txt.getText().toString();


                    //initialize intent, send data
                    Intent intent=new Intent(context, LoanPreview.class);
                    // The cast requires the adapter's Context to be an Activity.
                    Activity activity=(Activity)context;
                    intent.putExtra("LoanId",loan_id);
                    intent.putExtra("view_title",customer_name);


                    //open preview
                    activity.startActivity(intent);
                    // This activity is not finished, so Back returns to the list with the opened
                    // rows still highlighted.
                    activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                }
            });
        }
    }

}
