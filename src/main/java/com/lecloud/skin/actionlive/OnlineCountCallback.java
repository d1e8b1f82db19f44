/*
 * Volley callback for the online-count query: the LinePeople data of a successful response is
 * handed to the play center's subLiveHandler as message 4098, so MultLiveHandler updates the count
 * labels rather than this callback. A null response or null data sends nothing; failures are
 * logged to the console.
 */
package com.lecloud.skin.actionlive;

import android.os.Message;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LeLog;
import com.lecloud.common.base.util.LeLog.LeLogMode;
import com.lecloud.skin.actionlive.model.LinePeople;

class OnlineCountCallback implements BaseCallback {
    final MultLivePlayCenter outer;

    OnlineCountCallback(MultLivePlayCenter outer) {
        this.outer = outer;
    }

    public void handleOnlineCount(ResultJson<LinePeople> linePeopleStr) {
        if (linePeopleStr == null) {
            return;
        }

        LinePeople people = linePeopleStr.getData();

        // What 4098 is the code MultLiveHandler casts back to LinePeople, so obj must hold that
        // type.
        if (people != null) {
            Message m = outer.subLiveHandler.obtainMessage();
            m.what = 4098;
            m.obj = people;
            outer.subLiveHandler.sendMessage(m);
        } else {
            return;
        }
    }

    @Override
    public void onFail(VolleyError error) {
        LeLog.e(LeLogMode.KLogConsoleOnly, "MultLivePlayCenter", "在线人数查询失败" + error.getMessage());
    }

    @Override
    public void onSuccess(Object result) {
        ResultJson<LinePeople> linePeopleStr = (ResultJson<LinePeople>) result;

        handleOnlineCount(linePeopleStr);
    }
}
