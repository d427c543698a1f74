/*
 * Builds the admin home menu in a RecyclerView and hides rows by comparing the signed-in user's
 * role number, read once from SessionManager at construction, with each row's required level in
 * menu_for_admin_id. Each row shows its menu_header text and carries its activity_id string as a
 * tag. A tap passes that tag and the text to ClickHandle, which picks the target screen by string
 * match. Every launch sets view_title to the row text and admin_can_redirect to "no", and the
 * admin home stays open beneath it. menu_header sets the count, so the other two arrays must have
 * at least as many entries.
 */
package tz.co.imarishamaisha.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tz.co.imarishamaisha.Admin.Activity280Points;
import tz.co.imarishamaisha.Admin.AdminManagement;
import tz.co.imarishamaisha.Admin.CustomerList;
import tz.co.imarishamaisha.Admin.SendMessageAndDeleteLoanApplication;
import tz.co.imarishamaisha.Admin.SendMessageToAll;
import tz.co.imarishamaisha.Helper.SessionManager;
import tz.co.imarishamaisha.R;

public class AdapterForAdminHome extends RecyclerView.Adapter<AdapterForAdminHome.ViewHolder> {

    public static final int notAllowedToViewThisMenu = 0;
    /**
     * The two view types returned by getItemViewType: 0 hides the row and 1 shows it.
     */
    public static final int allowedToViewThisMenu = 1;
    Context context;
    String[] menu_header;
    /**
     * Parallel to menu_header: entry i is the lowest role number that may see row i.
     */
    int[] menu_for_admin_id;
    /**
     * Fixed when the adapter is created; role changes stored in the session afterwards are not
     * seen by this adapter.
     */
    int currentUserRole;
    String[] activity_id;
    LayoutInflater inflater;


    public AdapterForAdminHome(Context context, String[] menu_header, int[] menu_for_admin_id, String[] activity_id){
        this.context=context;
        // Integer.parseInt throws NumberFormatException if the stored role id is not a whole
        // number or is null.
        this.currentUserRole=Integer.parseInt(new SessionManager(context).getUserRoleId());
        this.menu_header=menu_header;
        this.menu_for_admin_id=menu_for_admin_id;
        this.activity_id=activity_id;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public AdapterForAdminHome.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
       /*
        hii sehemu imetengenezwa kwaajili ya kutambulisha mtazamo mpya wa ufundi kwenye sehemu ya kutazama menu,
        nembo na badge zinavyotamani kuonyeshwa
        switch case inachagua mtazamo wa kuwekwa pengi kwenye mtazamo maalum kuhakikisha urefu wa mtazamo unakua sawa.
         ikikosa kuchagua hivyo basi itachagua default.
        */
        View v;
        // Every branch inflates the same layout. The view type still matters, because RecyclerView
        // pools holders by type, so a holder hidden for one row is reused only for other hidden
        // rows.
        switch (viewType){
            case notAllowedToViewThisMenu:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_admin_menu, parent, false);
                return new textMenu(v);
            case allowedToViewThisMenu:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_admin_menu, parent, false);
                return new textMenu(v);

            default:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_admin_menu, parent, false);
                return new textMenu(v);
        }

    }

    @Override
    public void onBindViewHolder(AdapterForAdminHome.ViewHolder holder, final int position) {
        textMenu vh=(textMenu)holder;
        switch (holder.getItemViewType()){
            // Only the child with id view is set to GONE. No branch makes it visible again, which
            // works because hidden holders are never reused for allowed rows.
            case notAllowedToViewThisMenu://if not allowed to view menu, hide menu
                vh.view.setVisibility(View.GONE);
                break;
        }

        //initialize menu header and menu tag
        vh.txt.setText(menu_header[position]);
        // Text and tag are set even on hidden rows. The tag is the key that ClickHandle switches
        // on.
        vh.txt.setTag(activity_id[position]);

    }

    @Override
    public int getItemCount() {
        return menu_header.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Higher role numbers see more rows: a user with role 2 sees a menu requiring 2 or less,
        // and a menu requiring 3 is hidden.
        if(currentUserRole>=menu_for_admin_id[position]) {
            return allowedToViewThisMenu;
        }else{
            return notAllowedToViewThisMenu;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class textMenu extends AdapterForAdminHome.ViewHolder{
        TextView txt;
        View view;
        public textMenu(View v) {
            super(v);
            txt=(TextView)v.findViewById(R.id.txt);
            this.view=v.findViewById(R.id.view);

            //set event listener on die menu
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row's activity_id, set in onBindViewHolder.
                    String menu_activity_nickname=txt.getTag().toString();

                    //click handle menu
                    ClickHandle(menu_activity_nickname, txt.getText().toString());
                }
            });
        }
    }



    //Click listener for the main menu
    public void ClickHandle(String menu_activity_nickname, String view_title) {
        Intent intent;
        // Keys are matched exactly, case included. Six keys open CustomerList with a customer_type
        // extra, and four open their own admin screens.
        switch (menu_activity_nickname){
            case "wapya":
                intent =new Intent(context, CustomerList.class);
                intent.putExtra("customer_type","wapya");
                break;
            case "changamoto":
                intent =new Intent(context, CustomerList.class);
                intent.putExtra("customer_type","changamoto");
                break;
            case "wanaosubiri":
                intent =new Intent(context, CustomerList.class);
                intent.putExtra("customer_type","wanaosubiri");
                break;
            case "waliopewa":
                intent =new Intent(context, CustomerList.class);
                intent.putExtra("customer_type","waliopewa");
                break;
            case "wasiodaiwa":
                intent =new Intent(context, CustomerList.class);
                intent.putExtra("customer_type","wasiodaiwa");
                break;
            // The key starts with a capital letter, but the extra sent is lowercase "watejawote".
            case "Watejawote":
                intent =new Intent(context, CustomerList.class);
                intent.putExtra("customer_type","watejawote");
                break;
            case "AdminManagement":
                intent =new Intent(context, AdminManagement.class);
                break;
            case "SendMessageToAllCustomer":
                intent =new Intent(context, SendMessageToAll.class);
                break;
            case "DeleteLoanApplication":
                intent =new Intent(context, SendMessageAndDeleteLoanApplication.class);
                break;
            case "Points280":
                intent =new Intent(context, Activity280Points.class);
                break;
            // Any nickname with no case opens CustomerList with customer_type "newcustomer".
            default:
                intent =new Intent(context, CustomerList.class);
                intent.putExtra("customer_type","newcustomer");
                break;

        }
        final Activity activity=(Activity)context;
        // These two extras are added after the switch, so every target, including the default,
        // receives them.
        intent.putExtra("view_title",view_title);
        intent.putExtra("admin_can_redirect","no");
        activity.startActivity(intent);
        // The admin home is not finished, so Back from any target returns to this menu.
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

    }
}
