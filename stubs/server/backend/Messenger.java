// Part of the replacement server for the app's backend: /messenger (job comments and user messages).
package backend;

import backend.Req.Fail;
import backend.Store.Comment;
import backend.Store.Message;

import java.util.ArrayList;
import java.util.List;

final class Messenger {

    private final Store s;

    Messenger(Store s) {
        this.s = s;
    }

    Object handle(Req r) {
        if (r.is("GET", "comment/*")) {
            long jobId = s.job(r.arg(0)).id;
            List<Object> list = new ArrayList<Object>();
            for (Comment c : s.comments) {
                if (c.jobId == jobId) {
                    list.add(Store.map("userId", c.userId, "comment", c.content, "time", c.time));
                }
            }
            return list;
        }
        if (r.is("POST", "comment/*/*")) {
            long jobId = s.job(r.arg(0)).id;
            return s.comment(jobId, s.user(r.arg(1)).id, r.need("content")).id;
        }
        if (r.is("POST", "message/*/*")) {
            Message m = new Message();
            m.id = s.ids.incrementAndGet();
            m.sender = s.user(r.arg(0)).id;
            m.receiver = s.user(r.arg(1)).id;
            m.content = r.need("content");
            m.time = Store.now();
            s.messages.add(m);
            return m.id;
        }
        throw new Fail(404, "no such resource");
    }
}
