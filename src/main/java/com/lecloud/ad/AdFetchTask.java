/*
 * Fetches ad elements with CommonAdDataService off the UI thread, then on the UI thread joins each
 * element's media URL into one pipe-separated string. It hands that string to the AdRequester,
 * along with an AdResponseHandler that holds the same element list. A null or empty fetch skips
 * the request and reports code 0 to the listener at once.
 */
package com.lecloud.ad;

import android.content.Context;
import android.os.AsyncTask;

import com.letv.adlib.model.services.CommonAdDataService;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.adlib.sdk.types.ArkAdReqParam;

import java.util.ArrayList;

class AdFetchTask extends AsyncTask<String, String, ArrayList<AdElementMime>> {

    final AdRequester loader;
    private final ArkAdReqParam reqParam;
    private final Context context;
    private final AdLoadListener listener;

    AdFetchTask(AdRequester _loader, ArkAdReqParam _reqParam, Context _context, AdLoadListener _listener) {
        super();
        loader = _loader;
        reqParam = _reqParam;
        context = _context;
        listener = _listener;
    }

    protected ArrayList<AdElementMime> fetchAds(String... args) {

        return new CommonAdDataService().getAdData(reqParam);
    }

    protected void deliverAds(ArrayList<AdElementMime> result) {
        if(result==null || result.size()<=0){
            listener.onLoaded(0,null,0,null);
            return;
        }
        StringBuilder urls=new StringBuilder();
        for (int i=0;i<result.size();i++) {
            AdElementMime e=result.get(i);
            urls.append(e.mediaFileUrl+"");
            // Every URL gets the same suffix, and a pipe goes only between entries. For example,
            // elements with URLs a and b give "a&m3v=1&tss=ios|b&m3v=1&tss=ios".
            urls.append("&m3v=1&tss=ios");
            if(i<result.size()-1)
                urls.append("|");
        }
        // The handler keeps the fetched list so that the states returned for this joined request
        // can be matched back to elements by index.
        loader.request(context, urls.toString(),null,null, new AdResponseHandler(this, result,listener));
    }

    @Override
    protected ArrayList<AdElementMime> doInBackground(String... args) {
        return fetchAds(args);
    }

    @Override
    protected void onPostExecute(ArrayList<AdElementMime> adElementMimes) {
        deliverAds(adElementMimes);
    }


}
