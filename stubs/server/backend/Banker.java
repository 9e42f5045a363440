// Part of the replacement server for the app's backend: /banker (balances in fen, charges, cash-outs).
package backend;

import backend.Req.Fail;
import backend.Store.Charge;
import backend.Store.User;

import com.raldalor.service.banker.dto.CashOutDto;
import com.raldalor.service.banker.dto.PayDto;

final class Banker {

    private final Store s;

    Banker(Store s) {
        this.s = s;
    }

    Object handle(Req r) {
        if (r.is("GET", "balance/*")) {
            return s.user(r.arg(0)).balance;
        }
        if (r.is("POST", "pay/*/charge")) {
            User u = s.user(r.arg(0));
            PayDto dto = r.json(PayDto.class);
            Charge c = new Charge();
            c.id = "ch_" + s.token();
            c.userId = u.id;
            c.amount = dto.getAmount();
            c.channel = dto.getChannel();
            c.payType = dto.getPayType();
            // The charge is only recorded and no payment goes through its channel, so it stays
            // unpaid until BackendServer.completeCharge credits it.
            s.charges.put(c.id, c);
            return Req.GSON.toJson(Store.map("id", c.id, "object", "charge", "amount", c.amount, "channel", c.channel,
                    "paid", false, "created", Store.now()));
        }
        if (r.is("POST", "pay/*/cash")) {
            User u = s.user(r.arg(0));
            CashOutDto dto = r.json(CashOutDto.class);
            if (!u.password.equals(dto.getPassword())) {
                throw new Fail(401, "password incorrect");
            }
            if (u.balance < dto.getAmount()) {
                throw new Fail(403, "insufficient balance");
            }
            u.balance -= dto.getAmount();
            return null;
        }
        throw new Fail(404, "no such resource");
    }

    /** Credits a pending charge to its user's balance, once; false if there is no such unpaid charge. */
    boolean complete(String chargeId) {
        Charge c = s.charges.get(chargeId);
        if (c == null || c.paid) {
            return false;
        }
        c.paid = true;
        s.user(c.userId).balance += c.amount;
        return true;
    }
}
