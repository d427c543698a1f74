/*
 * Shows a help screen with a toolbar whose back arrow closes the activity. Below it, an expandable
 * list of eight question headers each opens to a single answer paragraph. prepareListData builds
 * the header list and a map from each header's text to its answers, and both are passed to
 * ExpandableListAdapter, which renders them.
 */
package tz.co.imarishamaisha;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tz.co.imarishamaisha.Adapter.ExpandableListAdapter;

public class activity_about_us extends Activity{
    /**
     * These fields are filled by prepareListData and read once when the adapter is built. The
     * map's keys are the header strings themselves.
     */
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.about_us));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        // get the listview
        expListView = findViewById(R.id.help_list);

        // preparing list data
        prepareListData();

        // prepareListData must run before this line, because it creates the header list and map
        // passed here; otherwise both would still be null.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);
    }


    /*
     * Preparing the list data
     */
    private void prepareListData(){
        // Fresh collections are created on each call, so running it again replaces the data
        // instead of appending to it.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Adding header data
        listDataHeader.add("Example Lending Ltd ni nini ?");
        // The order of these adds sets the display order, and each header's position is also used
        // below to attach its answer.
        listDataHeader.add("Nani anaweza kukopa ?");
        listDataHeader.add("Je, kampuni hii Imesajiliwa ?");
        listDataHeader.add("Je, naweza kukamilisha maombi ya mkopo kwa App Hii?");
        listDataHeader.add("Kama sihitaji mkopo kwa sasa, naweza kujisajili ili nitakapo hitaji nipate kwa haraka ?");
        listDataHeader.add("Jinsi ya kurejesha mkopo kwa M-Pesa");
        listDataHeader.add("Jinsi ya kurejesha mkopo kwa Tigo Pesa");
        listDataHeader.add("Jinsi ya kurejesha mkopo kwa Airtel Money");

        // Adding child data
        List<String> why = new ArrayList<>();
        why.add("Example Lending Ltd ni kampuni binafsi inayojihusisha na maswala ya mikopo ya dharura.");

        List<String> who = new ArrayList<>();
        who.add("Wafanyakazi, watu binafsi na vikundi kwa dhamana rahisi sana.");

        List<String> availability = new ArrayList<>();
        availability.add("Kampuni imesajiliwa chini ya sheria ya makampuni ya mwaka 2002 na kuanza kazi tarehe 16 mwezi wa 11 mwaka 2016. Example Lending pia inautambulisho wa kampuni namba 130743 kwa Leseni namba 2415670 na TIN namba 131-930-976.");

        List<String> process = new ArrayList<>();
        process.add("Ndio, na ni rahisi sana, fuata hatua chache zilizopo kwenye app." +
                "Baada ya kukamilisha tu utapokea mkopo wako ndani ya dakika 15.." );

        List<String> apply = new ArrayList<>();
        apply.add("Nikweli kabisa, silazima uombe mkopo baada ya kujisajili. Unaweza " +
                "kujisajiri sasahivi ukaomba mkopo siku nyingine." );


        List<String> mpesa = new ArrayList<>();
        // Each payment entry packs its numbered steps into one string separated by newline
        // characters, so the whole set of steps shows as a single child row.
        mpesa.add("Kwa mpesa\n" +
                "1) Piga *150*00# kupata huduma za M-Pesa.\n" +
                "2) Chagua Namba 4 - LIPA kwa M-Pesa\n3) Chagua Namba 4 - Weka namba ya kampuni\n" +
                "4) Weka namba ya kampuni- 767676\n" +
                "5) Weka namba ya kumbukumbu ya malipo - anza na 242 ikifuatiwa na namba yako " +
                "uliyotumia kujisajiri kwenye App ya Example Lending. mfano 2420712345678\n" +
                "6) Weka kiasi unachotaka kulipa, kutegemeana na deni lako ( unaweza kulipa " +
                "kidogo kidogo )\n7) Weka namba ya siri kuhakiki.\n8) Utapokea ujumbe kuwa " +
                "tumepokea malipo yako.\n");

        List<String> tigo = new ArrayList<>();
        tigo.add("Kwa Tigo Pesa\n" +
                "1) Piga *150*01# kupata huduma za Tigo Pesa .\n" +
                "2) Chagua Namba 4 - Lipa Bili\n" +
                "3) Chagua Namba 3- Ingiza namba ya kampuni\n4) Ingiza namba ya kampuni- " +
                "767676\n" +
                "5) Weka kumbukumbu namba- anza na 242 ikifuatiwa na namba yako uliyotumia " +
                "kujisajiri kwenye App ya Example Lending. mfano 2420712345678\n" +
                "6) Weka kiasi unachotaka kulipa, kutegemeana na deni lako ( unaweza kulipa " +
                "kidogo kidogo )\n7) Weka namba ya siri kuhakiki.\n8) Utapokea ujumbe kuwa " +
                "tumepokea malipo yako.");

        List<String> airtel = new ArrayList<>();
        airtel.add("Kwa Airtel Money\n" +
                "1) Piga *150*60# kupata huduma za Airtel Money.\n" +
                "2) Chagua Namba 5 - Lipia Bili\n" +
                "3) Chagua Namba 4- Weka namba ya kampuni\n4) Weka namba ya kampuni- 767676\n" +
                "5) Weka kumbukumbu namba- anza na 242 ikifuatiwa na namba yako uliyotumia " +
                "kujisajiri kwenye App ya Example Lending. mfano 2420712345678\n" +
                "6) Weka kiasi unachotaka kulipa, kutegemeana na deni lako ( unaweza kulipa " +
                "kidogo kidogo )\n7) Weka namba ya siri kuhakiki.\n8) Utapokea ujumbe kuwa " +
                "tumepokea malipo yako.");


        // Answers are paired with questions by header position, so the header adds and these puts
        // must stay in the same order. Two identical header strings would share one map key, and
        // the later put would replace the earlier answer.
        listDataChild.put(listDataHeader.get(0), why);
        listDataChild.put(listDataHeader.get(1), who);
        listDataChild.put(listDataHeader.get(2), availability);
        listDataChild.put(listDataHeader.get(3), process);
        listDataChild.put(listDataHeader.get(4), apply);
        listDataChild.put(listDataHeader.get(5), mpesa);
        listDataChild.put(listDataHeader.get(6), tigo);
        listDataChild.put(listDataHeader.get(7), airtel);

    }

}
