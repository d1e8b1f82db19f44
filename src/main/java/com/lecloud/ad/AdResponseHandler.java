/*
 * Turns the parsed answer to a batched ad request into a playlist. It keeps only the elements
 * whose returned state is positive, sums their durations, and reports the playlist to the
 * listener.
 */
package com.lecloud.ad;

import com.lecloud.ad.model.AdItem;
import com.letv.adlib.sdk.types.AdElementMime;

import java.util.ArrayList;

class AdResponseHandler implements AdParseCallback {

    final AdFetchTask task;
    private final ArrayList<AdElementMime> elements;
    private final AdLoadListener listener;

    AdResponseHandler(AdFetchTask _task, ArrayList<AdElementMime> _elements, AdLoadListener _listener) {
        task = _task;
        elements = _elements;
        listener = _listener;
    }

    @Override
    public void onParsed(int code, AdResponse result) {
        if (code == 1 && result.getStates() != null) {
            // States are a comma list aligned by index with the fetched elements, and each entry
            // must parse as an integer. For example, "1,0,2" keeps elements 0 and 2 and adds their
            // durations.
            String[] all = result.getStates().split(",");
            int duration=0;
            ArrayList<AdItem> playList = new ArrayList<AdItem>();
            for(int i=0;i<all.length;i++){
                if(all[i]!=null && Integer.valueOf(all[i])>0){
                    playList.add(new AdItem().bind(elements.get(i)));
                    duration+=elements.get(i).duration;
                }
            }
            if(playList.size()>0){
                listener.onLoaded(1,result.getData() , duration, playList);
                return;
            }

        }
        // Reached when the code is not 1, when states are null, or when no state is positive.
        listener.onLoaded(0,null,0,null);
    }
}
