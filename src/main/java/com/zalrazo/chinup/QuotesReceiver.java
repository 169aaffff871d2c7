/*
 * On each date-change broadcast, reads the quates.json asset and turns the objects of its "data"
 * array into Quote entries of id and name. It then picks one at random and passes its name to
 * BAL.AddQuates with the receiver's context. Other broadcast actions do nothing. Any error from
 * loading, parsing or picking is printed and dropped inside jsonFiller.
 */
package com.zalrazo.chinup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotesReceiver extends BroadcastReceiver {

    ArrayList<Quote>arrquates;
    String fromjson;
    BAL bal = new BAL();
    Context context;
    private Random randomGenerator;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because loadJSONFromAsset and anyItem use it after onReceive calls them.
        this.context = context;

        if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {

                try
                {
                    arrquates = new ArrayList<>();
                    jsonFiller();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }
    }


    public void jsonFiller(){
        fromjson = loadJSONFromAsset();
        arrquates.clear();

        try {
            JSONObject obj = new JSONObject(fromjson);
            JSONArray jarray = obj.getJSONArray("data");

            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jsonquote = jarray.getJSONObject(i);
                Quote quote = new Quote();
                quote.id = jsonquote.getString("id");
                quote.name = jsonquote.getString("name");
                arrquates.add(quote);
            }
            anyItem();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class Quote{
        public String id;
        public String name;
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("quates.json");
            // available() is taken as the whole asset size, and one read fills the buffer, which
            // is then decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A null here makes the JSONObject parse in jsonFiller throw, and its catch prints the
            // error.
            return null;
        }
        return json;
    }


    public Quote anyItem() {
        randomGenerator = new Random();
        // An empty list makes nextInt(0) throw IllegalArgumentException, which the catch in
        // jsonFiller absorbs, so no quote is saved.
        int index = randomGenerator.nextInt(arrquates.size());
        Quote item = arrquates.get(index);

        try
        {
            // Only a NullPointerException is caught here; any other failure from AddQuates reaches
            // the catch in jsonFiller.
            bal.AddQuates(context,item.name);
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        return item;
    }
}
