/*
 * Backs a RecyclerView checklist whose rows are numbered labels from menu_name, each drawn with
 * the pending or completed layout according to the matching entry of status. The row count comes
 * from menu_name alone while status is read at the same position, so the two arrays must line up
 * and status may not be shorter. Tapping a row converts its position to a 1-based number, and
 * ClickHandle maps that number to License, LoanSecurity1 or LoanSecurity2. The chosen screen
 * starts with a slide animation and the current activity finishes, so the constructor's Context
 * has to be that Activity.
 */
package tz.co.imarishamaisha.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.PersonalLoan.License;
import tz.co.imarishamaisha.PersonalLoan.LoanSecurity1;
import tz.co.imarishamaisha.PersonalLoan.LoanSecurity2;
import tz.co.imarishamaisha.R;

public class AdapterCompletePersonalLoanDetails extends RecyclerView.Adapter<AdapterCompletePersonalLoanDetails.ViewHolder> {
       /*
        Jedwali lenye vipengele vilivyo jukumu la kusimamia menu ya jina na nembo ya menu hiyo yaminyuka au hakuminyuka
        */
    public static final int pending = 0;
    /**
     * getItemViewType passes status entries straight through as view types, so those entries
     * should be pending (0) or completed (1).
     */
    public static final int completed = 1;
    Context context;
    SessionManager sessionManager;
    String[] menu_name;
    /**
     * Read by position alongside menu_name; status[i] decides the layout of row i.
     */
    int[] status;
    LayoutInflater inflater;


    public AdapterCompletePersonalLoanDetails(Context context, String[] menu_name, int[] status){
        this.context=context;
        this.menu_name=menu_name;
        this.status=status;
        this.inflater=LayoutInflater.from(context);
        sessionManager=new SessionManager(context);

    }

    @Override
    public AdapterCompletePersonalLoanDetails.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v;
        // A 0 inflates the _not layout; 1 and every unexpected value share the _ok layout. All
        // branches create a textMenu, which onBindViewHolder casts to without checking.
        switch (viewType){
            case pending:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_complete_profile_not, parent, false);
                return new textMenu(v);
            case completed:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_complete_profile_ok, parent, false);
                return new textMenu(v);
            default:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_complete_profile_ok, parent, false);
                return new textMenu(v);
        }

    }

    @Override
    public void onBindViewHolder(AdapterCompletePersonalLoanDetails.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()){
            default:
                // The cast holds because onCreateViewHolder creates no other holder type.
                textMenu vh=(textMenu)holder;
                // Shown numbers start at 1: position 2 displays "3".
                vh.number.setText(Integer.toString(position+1));
                vh.txt.setText(menu_name[position]);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return menu_name.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Fails with ArrayIndexOutOfBoundsException if status has fewer entries than menu_name.
        return status[position];
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class textMenu extends AdapterCompletePersonalLoanDetails.ViewHolder{
        TextView number, txt;
        ImageView mark;
        public textMenu(View v) {
            super(v);
            number=(TextView)v.findViewById(R.id.number);
            txt=(TextView)v.findViewById(R.id.txt);
            mark=(ImageView)v.findViewById(R.id.mark);

            //set event listener on die menu
            v.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // The +1 makes the first row 1, matching case 1. A click
                                         // on a holder without a position gives 0, which
                                         // ClickHandle sends to its default.
                                         int menu_index=getAdapterPosition()+1;
                                         ClickHandle(menu_index);
                                     }
                                 }
            );
        }
    }



    //Click listener for the main menu
    public void ClickHandle(int menu_index) {
        Intent intent;
       /*
        Swichi case inachukua namba ya menu na kuiwezesha kuminyuka na kuanzisha dirisha la kutakiwa.
         */

        switch (menu_index) {

            // Row 1 opens License, row 2 opens LoanSecurity1 and row 3 opens LoanSecurity2. Any
            // other number, such as 0 or a fourth row, opens License.
            case 1:
                intent = new Intent(context, License.class);
                break;
            case 2:
                intent = new Intent(context, LoanSecurity1.class);
                break;
            case 3:
                intent = new Intent(context, LoanSecurity2.class);
                break;

            default:
                intent = new Intent(context, License.class);
                break;
        }

        //uanzishaji wa dirisha jipya
        Activity activity1 = (Activity) context;
        activity1.startActivity(intent);
        // Applied immediately after the launch so that the slide transition replaces the default
        // animation.
        activity1.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        // The list screen is closed, so pressing Back on the opened screen skips past it.
        activity1.finish();
    }
}
