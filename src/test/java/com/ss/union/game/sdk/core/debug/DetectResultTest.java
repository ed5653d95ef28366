package com.ss.union.game.sdk.core.debug;

import static org.junit.Assert.assertEquals;

import com.ss.union.game.sdk.core.debug.tools.detection.bean.DetectItem;
import com.ss.union.game.sdk.core.debug.tools.detection.bean.DetectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectResultTest {

    @Test
    public void detectResultPutsFailedItemsFirst() {
        DetectResult result = new DetectResult();
        result.parse("{\"id\":7,\"created_at\":1700000000,\"detect_items\":["
                + "{\"key\":\"a\",\"successful\":1},{\"key\":\"c\",\"successful\":0},"
                + "{\"key\":\"b\",\"successful\":2,\"errors\":[\"lg_app_id 错误\"]}]}");
        List<String> keys = new ArrayList<>();
        for (DetectItem item : result.items) {
            keys.add(item.key + ":" + item.getStatus());
        }
        assertEquals("[b:FAIL, a:PASS, c:UN_DETECTION]", keys.toString());
        assertEquals("[lg_app_id 错误]", result.items.get(0).getErrors().toString());
        // a 10-digit time is in seconds
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700000000000L)), result.getCreatedTime());
    }
}
