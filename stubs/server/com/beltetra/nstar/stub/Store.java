/*
 * Stand-in for the store's server: the store logic behind StoreServer. It answers every
 * /mobile/customer/<name>.do endpoint the app calls from the seeded store-data.json and from what
 * earlier calls stored in memory (customers, carts, orders, address bookmarks, staff calls).
 */
package com.beltetra.nstar.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Store {

    static final int PAGE_SIZE = 10;

    private final JsonObject data;
    private final JsonArray customers;
    private final List<JsonObject> carts = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> calls = new ArrayList<>();
    private int lastRcnseq = 0;

    public Store(JsonObject data) {
        this.data = data;
        this.customers = data.getAsJsonArray("customers");
    }

    /**
     * The answer of endpoint name ("getTagData", "cart_insert", ...) to the multipart fields p or
     * the JSON body; null for an unknown endpoint.
     */
    public synchronized JsonElement answer(String name, Map<String, String> p, JsonElement body) {
        switch (name) {
            case "getTagData": return getTagData(p);
            case "cart_count": return cartCount(p);
            case "main_select": return mainSelect(p);
            case "event_select": return storeArray(p.get("STOSEQ"), "events").deepCopy();
            case "productlist_select": return productList(p);
            case "productview_select": return productView(p);
            case "cart_insert": return cartInsert(body);
            case "cart_select": return cartSelect(p);
            case "cart_change": return cartChange(body);
            case "pay_inert": return payInsert(body);
            case "sale_list": return saleList(p);
            case "sale_view": return saleView(p);
            case "call_select": return callSelect(p);
            case "call_insert": return callInsert(p);
            case "customer_select": return customerSelect(p);
            case "customer_insert": return customerInsert(p);
            case "customer_update": return customerUpdate(p);
            case "customer_find_id": return findId(p);
            case "customer_find_password": return findPassword(p);
            case "userAddress_select": return userAddressSelect(p);
            case "userAddress_change": return userAddressChange(p);
            case "address_select": return addressSelect(p);
            default: return null;
        }
    }

    // ---- store, tag, menu

    private JsonObject getTagData(Map<String, String> p) {
        JsonObject store = store(p.get("STOSEQ"));
        if (store == null) return result(false, "등록되지 않은 매장입니다.");
        String tblnam;
        if ("T".equals(p.get("RCNTYP"))) {
            JsonObject floor = find(store.getAsJsonArray("floors"), "FLRSEQ", p.get("FLRSEQ"));
            JsonObject table = floor == null ? null : find(floor.getAsJsonArray("tables"), "TBLSEQ", p.get("TBLSEQ"));
            if (table == null) return result(false, "등록되지 않은 테이블입니다.");
            tblnam = str(table, "TBLNAM");
        } else if ("D".equals(p.get("RCNTYP"))) {
            tblnam = "";
        } else {
            return result(false, "잘못된 태그정보입니다.");
        }
        JsonObject customer = customer(p.get("USERID"));
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", true);
        answer.add("STONAM", store.get("STONAM"));
        answer.add("STOIMG", store.get("STOIMG"));
        answer.add("TELNUM", store.get("TELNUM"));
        answer.addProperty("TBLNAM", tblnam);
        answer.addProperty("user", customer != null && same(customer, "USERPW", p.get("USERPW")));
        return answer;
    }

    private JsonObject mainSelect(Map<String, String> p) {
        JsonObject answer = new JsonObject();
        answer.add("event", storeArray(p.get("STOSEQ"), "events").deepCopy());
        answer.add("catagory", storeArray(p.get("STOSEQ"), "categories").deepCopy());
        return answer;
    }

    private JsonArray productList(Map<String, String> p) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject prd = e.getAsJsonObject();
            if (!same(prd, "STOSEQ", p.get("STOSEQ")) || !same(prd, "PRDCOD", p.get("PRDCOD"))
                    || !same(prd, "SALFLG", p.get("SALFLG"))) continue;
            if ("10".equals(p.get("PRDCOD")) && !same(prd, "CTGSEQ", p.get("CTGSEQ"))) continue;
            JsonObject row = productFields(prd);
            row.add("TOTAMT", prd.get("TOTAMT"));
            answer.add(row);
        }
        return answer;
    }

    private JsonObject productView(Map<String, String> p) {
        JsonObject prd = product(p.get("STOSEQ"), p.get("PRDSEQ"));
        if (prd == null) return result(false, "등록되지 않은 상품입니다.");
        JsonObject answer = productFields(prd);
        answer.add("TOTAMT", prd.get("TOTAMT"));
        answer.add("DTLIMG", prd.get("DTLIMG_NAM"));
        answer.add("DTLIMG_PTH", prd.get("DTLIMG_PTH"));
        answer.add("DTLIMG_NAM", prd.get("DTLIMG_NAM"));
        JsonArray options = prd.getAsJsonArray("options");
        for (int i = 1; i <= 3; i++) {
            JsonObject option = i <= options.size() ? options.get(i - 1).getAsJsonObject() : null;
            answer.add("OPTNAM" + i, option == null ? JsonNull.INSTANCE : option.get("OPTNAM"));
            answer.add("prddtl_" + i, option == null ? new JsonArray() : option.getAsJsonArray("details").deepCopy());
        }
        return answer;
    }

    // ---- cart

    private JsonObject cartCount(Map<String, String> p) {
        if (store(p.get("STOSEQ")) == null) return result(false, "등록되지 않은 매장입니다.");
        int count = 0;
        for (JsonObject row : carts) {
            if (same(row, "USERID", p.get("USERID")) && same(row, "STOSEQ", p.get("STOSEQ"))) count++;
        }
        JsonObject answer = result(true, null);
        answer.addProperty("crtcnt", count);
        return answer;
    }

    private JsonObject cartInsert(JsonElement body) {
        if (body == null || !body.isJsonArray() || body.getAsJsonArray().size() == 0) return result(false, "담을 상품이 없습니다.");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject row = cartRow(e.getAsJsonObject(), str(e.getAsJsonObject(), "USERID"), str(e.getAsJsonObject(), "STOSEQ"));
            if (row == null) return result(false, "장바구니에 담을 수 없는 상품입니다.");
            rows.add(row);
        }
        for (JsonObject row : rows) addToCart(row);
        return result(true, "장바구니에 담았습니다.");
    }

    private JsonArray cartSelect(Map<String, String> p) {
        JsonArray answer = new JsonArray();
        for (JsonObject row : carts) {
            if (same(row, "USERID", p.get("USERID")) && same(row, "STOSEQ", p.get("STOSEQ"))) answer.add(priced(row));
        }
        return answer;
    }

    private JsonObject cartChange(JsonElement body) {
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("cartList")) return result(false, "잘못된 요청입니다.");
        JsonObject change = body.getAsJsonObject();
        String userid = str(change, "USERID");
        String stoseq = str(change, "STOSEQ");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : change.getAsJsonArray("cartList")) {
            JsonObject row = cartRow(e.getAsJsonObject(), userid, stoseq);
            if (row == null) return result(false, "장바구니를 변경할 수 없습니다.");
            rows.add(row);
        }
        if (customer(userid) == null || store(stoseq) == null) return result(false, "장바구니를 변경할 수 없습니다.");
        removeCart(userid, stoseq);
        for (JsonObject row : rows) addToCart(row);
        return result(true, "장바구니를 변경하였습니다.");
    }

    /** A cart or order row {USERID, STOSEQ, PRDSEQ, DTLNUM1..3, SALQTY}; null when anything in it is unknown. */
    private JsonObject cartRow(JsonObject in, String userid, String stoseq) {
        JsonObject row = new JsonObject();
        row.addProperty("USERID", userid);
        row.addProperty("STOSEQ", stoseq);
        row.addProperty("PRDSEQ", str(in, "PRDSEQ"));
        for (int i = 1; i <= 3; i++) row.addProperty("DTLNUM" + i, number(in, "DTLNUM" + i));
        row.addProperty("SALQTY", number(in, "SALQTY"));
        if (customer(userid) == null || priced(row) == null) return null;
        return row;
    }

    private void addToCart(JsonObject row) {
        for (JsonObject old : carts) {
            if (same(old, "USERID", str(row, "USERID")) && same(old, "STOSEQ", str(row, "STOSEQ"))
                    && same(old, "PRDSEQ", str(row, "PRDSEQ")) && same(old, "DTLNUM1", str(row, "DTLNUM1"))
                    && same(old, "DTLNUM2", str(row, "DTLNUM2")) && same(old, "DTLNUM3", str(row, "DTLNUM3"))) {
                old.addProperty("SALQTY", old.get("SALQTY").getAsInt() + row.get("SALQTY").getAsInt());
                return;
            }
        }
        carts.add(row);
    }

    private void removeCart(String userid, String stoseq) {
        for (Iterator<JsonObject> it = carts.iterator(); it.hasNext(); ) {
            JsonObject row = it.next();
            if (same(row, "USERID", userid) && same(row, "STOSEQ", stoseq)) it.remove();
        }
    }

    /**
     * The row priced from its product on sale and its chosen options (DTLNUM 0 = none): TOTAMT is
     * the unit price with the options, SUMAMT that times SALQTY, OPTNAM the options' names; null
     * when the product, an option or the quantity is not valid.
     */
    private JsonObject priced(JsonObject row) {
        JsonObject prd = product(str(row, "STOSEQ"), str(row, "PRDSEQ"));
        int salqty = row.get("SALQTY").getAsInt();
        if (prd == null || !same(prd, "SALFLG", "Y") || salqty <= 0) return null;
        JsonArray options = prd.getAsJsonArray("options");
        int totamt = prd.get("TOTAMT").getAsInt();
        String optnam = null;
        JsonObject answer = productFields(prd);
        for (int i = 1; i <= 3; i++) {
            int dtlnum = row.get("DTLNUM" + i).getAsInt();
            answer.addProperty("DTLNUM" + i, dtlnum);
            if (dtlnum == 0) continue;
            JsonObject detail = i > options.size() ? null
                    : find(options.get(i - 1).getAsJsonObject().getAsJsonArray("details"), "DTLNUM", String.valueOf(dtlnum));
            if (detail == null) return null;
            totamt += detail.get("TOTAMT").getAsInt();
            optnam = optnam == null ? str(detail, "DTLNAM") : optnam + ", " + str(detail, "DTLNAM");
        }
        answer.addProperty("OPTNAM", optnam);
        answer.addProperty("TOTAMT", totamt);
        answer.addProperty("SALQTY", salqty);
        answer.addProperty("SUMAMT", totamt * salqty);
        return answer;
    }

    // ---- orders

    private JsonObject payInsert(JsonElement body) {
        if (body == null || !body.isJsonObject()) return result(false, "잘못된 주문정보입니다.");
        JsonObject pay = body.getAsJsonObject();
        String userid = str(pay, "USERID");
        String stoseq = str(pay, "STOSEQ");
        JsonObject store = store(stoseq);
        if (store == null) return result(false, "등록되지 않은 매장입니다.");
        if (customer(userid) == null) return result(false, "로그인 후 주문하여 주세요.");
        if ("T".equals(str(pay, "RCNTYP"))) {
            JsonObject floor = find(store.getAsJsonArray("floors"), "FLRSEQ", str(pay, "FLRSEQ"));
            if (floor == null || find(floor.getAsJsonArray("tables"), "TBLSEQ", str(pay, "TBLSEQ")) == null) {
                return result(false, "등록되지 않은 테이블입니다.");
            }
        }
        JsonArray product = pay.has("product") && pay.get("product").isJsonArray() ? pay.getAsJsonArray("product") : new JsonArray();
        if (product.size() == 0) return result(false, "주문할 상품이 없습니다.");
        JsonArray rows = new JsonArray();
        for (JsonElement e : product) {
            JsonObject row = cartRow(e.getAsJsonObject(), userid, stoseq);
            if (row == null) return result(false, "주문할 수 없는 상품이 있습니다.");
            rows.add(priced(row));
        }
        JsonObject order = pay.deepCopy();
        order.remove("product");
        order.addProperty("RCNSEQ", ++lastRcnseq);
        order.addProperty("REGDAT", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.add("rows", rows);
        orders.add(order);
        if ("Y".equals(str(pay, "CRTGBN"))) removeCart(userid, stoseq);
        return result(true, "주문이 완료되었습니다.");
    }

    private JsonArray saleList(Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            if (same(order, "USERID", p.get("USERID")) && same(order, "STOSEQ", p.get("STOSEQ"))) mine.add(order);
        }
        int pageno = Math.max(1, number(p.get("PAGENO")));
        JsonArray answer = new JsonArray();
        for (int i = (pageno - 1) * PAGE_SIZE; i < mine.size() && i < pageno * PAGE_SIZE; i++) {
            JsonObject order = mine.get(i);
            JsonArray rows = order.getAsJsonArray("rows");
            JsonObject first = rows.get(0).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("RCNSEQ", order.get("RCNSEQ"));
            row.add("REGDAT", order.get("REGDAT"));
            row.add("STONAM", store(str(order, "STOSEQ")).get("STONAM"));
            // the app shows host + "/upload/" + FILNAM: the first product's image below upload/
            row.addProperty("FILNAM", first.get("PRDIMG").isJsonNull() ? "productlist.png"
                    : str(first, "PRDIMG_PTH").replaceFirst("^/*upload/?", "") + "/" + str(first, "PRDIMG_NAM"));
            row.addProperty("PRDNAM", str(first, "PRDNAM") + (rows.size() > 1 ? " 외 " + (rows.size() - 1) + "개" : ""));
            answer.add(row);
        }
        return answer;
    }

    private JsonArray saleView(Map<String, String> p) {
        JsonArray answer = new JsonArray();
        for (JsonObject order : orders) {
            if (!same(order, "USERID", p.get("USERID")) || !same(order, "RCNSEQ", p.get("RCNSEQ"))) continue;
            for (JsonElement e : order.getAsJsonArray("rows")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if (!row.get("OPTNAM").isJsonNull()) row.addProperty("PRDNAM", str(row, "PRDNAM") + " | " + str(row, "OPTNAM"));
                answer.add(row);
            }
        }
        return answer;
    }

    // ---- staff call

    private JsonArray callSelect(Map<String, String> p) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : storeArray(p.get("STOSEQ"), "calls")) {
            JsonObject call = new JsonObject();
            call.add("CALNAM", e);
            answer.add(call);
        }
        return answer;
    }

    private JsonObject callInsert(Map<String, String> p) {
        if (store(p.get("STOSEQ")) == null) return result(false, "등록되지 않은 매장입니다.");
        if (customer(p.get("USERID")) == null) return result(false, "로그인 후 호출하여 주세요.");
        if (isEmpty(p.get("CALNAM"))) return result(false, "호출내용을 입력하여 주세요");
        JsonObject call = new JsonObject();
        for (String key : new String[] {"STOSEQ", "USERID", "TBLSEQ", "TELNUM", "CALNAM"}) call.addProperty(key, p.get(key));
        call.addProperty("REGDAT", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        calls.add(call);
        return result(true, "직원을 호출하였습니다.");
    }

    // ---- members

    private JsonObject customerSelect(Map<String, String> p) {
        JsonObject customer = customer(p.get("USERID"));
        if (customer == null) return result(false, "등록되지 않은 아이디입니다.");
        if (!same(customer, "USERPW", p.get("USERPW"))) return result(false, "비밀번호가 일치하지 않습니다.");
        customer.addProperty("APPRID", p.get("APPRID"));
        return result(true, "로그인되었습니다.");
    }

    private JsonObject customerInsert(Map<String, String> p) {
        if (isEmpty(p.get("USERID")) || isEmpty(p.get("USERPW"))) return result(false, "아이디와 비밀번호를 입력하여 주세요.");
        if (customer(p.get("USERID")) != null) return result(false, "이미 사용중인 아이디입니다.");
        JsonObject customer = new JsonObject();
        for (String key : new String[] {"USERID", "USERPW", "USRNAM", "EMLADD", "MOBNUM", "APPRID", "STOSEQ"}) customer.addProperty(key, p.get(key));
        customer.add("addresses", new JsonArray());
        customers.add(customer);
        return result(true, "회원가입이 완료되었습니다.");
    }

    private JsonObject customerUpdate(Map<String, String> p) {
        JsonObject customer = customer(p.get("USERID"));
        if (customer == null) return result(false, "등록되지 않은 아이디입니다.");
        if (!same(customer, "USERPW", p.get("USERPW"))) return result(false, "현재 비밀번호가 일치하지 않습니다.");
        if (isEmpty(p.get("CHGPWD"))) return result(false, "변경할 비밀번호를 입력하여 주세요.");
        customer.addProperty("USERPW", p.get("CHGPWD"));
        return result(true, "비밀번호가 변경되었습니다.");
    }

    private JsonObject findId(Map<String, String> p) {
        JsonObject customer = findCustomer("USRNAM", p);
        if (customer == null) return result(false, "일치하는 회원정보가 없습니다.");
        JsonObject answer = result(true, null);
        answer.add("USERID", customer.get("USERID"));
        answer.addProperty("INFO_1", str(customer, "USRNAM") + " 회원님의 아이디입니다.");
        answer.addProperty("INFO_2", p.containsKey("MOBNUM") ? "휴대폰번호 " + p.get("MOBNUM") + "(으)로 찾았습니다." : "이메일 " + p.get("EMLADD") + "(으)로 찾았습니다.");
        return answer;
    }

    private JsonObject findPassword(Map<String, String> p) {
        JsonObject customer = findCustomer("USERID", p);
        if (customer == null) return result(false, "일치하는 회원정보가 없습니다.");
        JsonObject answer = result(true, null);
        answer.add("USERPW", customer.get("USERPW"));
        answer.addProperty("INFO_1", str(customer, "USERID") + " 회원님의 비밀번호입니다.");
        answer.addProperty("INFO_2", "로그인 후 비밀번호를 변경하여 주세요.");
        return answer;
    }

    /** The customer whose key field and MOBNUM (or, when no MOBNUM is sent, EMLADD) match p. */
    private JsonObject findCustomer(String key, Map<String, String> p) {
        String by = p.containsKey("MOBNUM") ? "MOBNUM" : "EMLADD";
        for (JsonElement e : customers) {
            JsonObject customer = e.getAsJsonObject();
            if (same(customer, key, p.get(key)) && same(customer, by, p.get(by))) return customer;
        }
        return null;
    }

    private JsonArray userAddressSelect(Map<String, String> p) {
        JsonArray answer = new JsonArray();
        JsonObject customer = customer(p.get("USERID"));
        JsonObject address = customer == null ? null : find(customer.getAsJsonArray("addresses"), "ADDSEQ", p.get("ADDSEQ"));
        if (address != null) answer.add(address.deepCopy());
        return answer;
    }

    private JsonObject userAddressChange(Map<String, String> p) {
        JsonObject customer = customer(p.get("USERID"));
        int addseq = number(p.get("ADDSEQ"));
        if (customer == null || addseq < 1 || addseq > 4) return result(false, "주소를 저장할 수 없습니다.");
        JsonArray addresses = customer.getAsJsonArray("addresses");
        JsonObject address = find(addresses, "ADDSEQ", String.valueOf(addseq));
        if (address == null) {
            address = new JsonObject();
            address.addProperty("ADDSEQ", String.valueOf(addseq));
            addresses.add(address);
        }
        address.addProperty("ADDNAM1", p.get("ADDNAM1"));
        address.addProperty("ADDNAM2", p.get("ADDNAM2"));
        return result(true, "주소가 저장되었습니다.");
    }

    private JsonArray addressSelect(Map<String, String> p) {
        JsonArray answer = new JsonArray();
        String dong = p.get("DONG");
        if (isEmpty(dong)) return answer;
        for (JsonElement e : data.getAsJsonArray("addresses")) {
            if (!e.getAsString().contains(dong)) continue;
            JsonObject address = new JsonObject();
            address.add("ADDNAM", e);
            answer.add(address);
        }
        return answer;
    }

    // ---- lookups

    private JsonObject store(String stoseq) {
        return find(data.getAsJsonArray("stores"), "STOSEQ", stoseq);
    }

    private JsonArray storeArray(String stoseq, String key) {
        JsonObject store = store(stoseq);
        return store == null ? new JsonArray() : store.getAsJsonArray(key);
    }

    private JsonObject product(String stoseq, String prdseq) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject prd = e.getAsJsonObject();
            if (same(prd, "STOSEQ", stoseq) && same(prd, "PRDSEQ", prdseq)) return prd;
        }
        return null;
    }

    private JsonObject customer(String userid) {
        return isEmpty(userid) ? null : find(customers, "USERID", userid);
    }

    private static JsonObject productFields(JsonObject prd) {
        JsonObject row = new JsonObject();
        row.add("PRDSEQ", prd.get("PRDSEQ"));
        row.add("PRDNAM", prd.get("PRDNAM"));
        row.add("PRDEXP", prd.get("PRDEXP"));
        row.add("PRDIMG", prd.get("PRDIMG_NAM"));
        row.add("PRDIMG_PTH", prd.get("PRDIMG_PTH"));
        row.add("PRDIMG_NAM", prd.get("PRDIMG_NAM"));
        return row;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (same(e.getAsJsonObject(), key, value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean same(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The field as an int: 0 when missing, -1 when not a number. */
    private static int number(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? 0 : number(s);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static JsonObject result(boolean flag, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", flag);
        if (message != null) answer.addProperty("message", message);
        return answer;
    }
}
