package tz.co.imarishamaisha.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tz.co.imarishamaisha.Helper.TimeConverter;
import tz.co.imarishamaisha.R;

/**
 * Message list. message, date and status are parallel arrays, and the row count comes from
 * message.
 */
public class AdapterForSms extends RecyclerView.Adapter<AdapterForSms.ViewHolder> {
       /*
        Jedwali lenye vipengele vilivyo jukumu la kusimamia menu ya jina na nembo ya menu hiyo yaminyuka au hakuminyuka
        */

    TimeConverter timeConverter=new TimeConverter();
    public static final int unreadsms = 0;
    public static final int oldsmsm = 1;
    Context context;
    String[] message;
    String[] date;
    String[] status;
    LayoutInflater inflater;


    public AdapterForSms(Context context, String[] message, String[] date, String[] status){
        this.context=context;
        this.message=message;
        this.date=date;
        this.status=status;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public AdapterForSms.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
       /*
        hii sehemu imetengenezwa kwaajili ya kutambulisha mtazamo mpya wa ufundi kwenye sehemu ya kutazama menu,
        nembo na badge zinavyotamani kuonyeshwa
        switch case inachagua mtazamo wa kuwekwa pengi kwenye mtazamo maalum kuhakikisha urefu wa mtazamo unakua sawa.
         ikikosa kuchagua hivyo basi itachagua default.
        */
        View v;
        switch (viewType){
            case unreadsms:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_message_new, parent, false);
                return new textMenu(v);
            case oldsmsm:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_message_old, parent, false);
                return new textMenu(v);

            default:
                v=LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_message_new, parent, false);
                return new textMenu(v);
        }

    }

    @Override
    public void onBindViewHolder(AdapterForSms.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()){
            default:
                textMenu vh=(textMenu)holder;
                vh.txt.setText(message[position]);
                // date needs an entry for each message. Each value goes through TimeConverter
                // before display.
                vh.dt.setText(timeConverter.convert(date[position]));
                break;
        }

    }

    @Override
    public int getItemCount() {
        return message.length;
    }

    @Override
    public int getItemViewType(int position) {
        // status holds numeric strings. "0" gives the unread layout and "1" the old one. Other
        // numbers use the unread layout, and non-numeric text throws NumberFormatException.
        return Integer.parseInt(status[position]);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * These rows only display text and have no click handling.
     */
    public class textMenu extends AdapterForSms.ViewHolder{
        TextView txt, dt;
        public textMenu(View v) {
            super(v);
            txt=(TextView)v.findViewById(R.id.txt);
            dt=(TextView)v.findViewById(R.id.dt);
        }
    }


}
