package com.meldano.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meldano.model.*;
import com.meldano.util.RSAUtui;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.crypto.Cipher;

/**
 * Stands in for the app's backend, which cannot be had: an in-memory HTTP server speaking its
 * protocol (POST /Web/&lt;path&gt;, form in, {"flag","msg","data"} out, RSA fields as RSAUtui does).
 */
public class StubServer {
    static final double TODAY = 1.00, LOW = 0.80, HIGH = 1.20, BOND = 0.10, FEE = 0.05, EX = 0.10, ADD = 0.10, TRANSFER_FEE = 0.01;
    static final long PAY_SECONDS = 1800;
    static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行", "中国邮政储蓄银行"};
    // id, name, price, yield per day, days
    static final String[][] SHOP = {{"1", "小型矿机", "10", "0.20", "30"}, {"2", "中型矿机", "100", "2.20", "60"}, {"3", "大型矿机", "1000", "25.00", "90"}};
    static final String[][] NOTICES = {{"系统上线公告", "2024-01-01", "DPC钱包正式上线，欢迎使用。"},
            {"交易规则", "2024-01-02", "挂单单价须在0.80～1.20之间，买方须在30分钟内付款，卖方确认收款后币到买方钱包。"}};
    static final List<String> KINDS = Arrays.asList("转入", "转出", "转账手续费", "购买矿机", "冻结", "解冻", "交易买入", "交易卖出", "交易手续费");
    private static final Key PUB, PRI;

    static {
        try {
            KeyFactory f = KeyFactory.getInstance("RSA");
            PUB = f.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(RSAUtui.PUBLIC_KEY)));
            PRI = f.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(RSAUtui.PRIVATE_KEY)));
        } catch (GeneralSecurityException x) {
            throw new ExceptionInInitializerError(x);
        }
    }

    public static class User {
        public String uid, phone, username, passwd, pwd2 = "", inviter = "", wallet_address, real_name = "", id_num = "",
                id_bank = "", name_bank = "", zhi_bank = "", alipay = "", wechat = "", front_type = "", back_type = "";
        public byte[] front, back;
        public boolean perfect;
        public double money, frozen;
        public int score;
    }

    private static class Order {
        String id, sn, type, owner, buyer, seller, bStatus = "0", sStatus = "0", payWay = "", imgType = "";
        int num;
        double per;
        long created, taken;
        byte[] img;
    }

    private static class Log {
        String uid, remark;
        double money, all;
        long time;
    }

    private static class Transfer {
        String from, to;
        double money, fee;
        long time;
    }

    private static class Miner {
        String uid;
        String[] item;
        long start, end;
    }

    private static class Msg {
        String id, uid, title, content;
        long time;
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> secrets = new HashSet<>(), pending = new HashSet<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Msg> msgs = new LinkedHashMap<>();
    private final List<Log> logs = new ArrayList<>();
    private final List<Transfer> transfers = new ArrayList<>();
    private final List<Miner> miners = new ArrayList<>();
    private final List<String[]> prices = new ArrayList<>();
    private Map<String, String> q;
    private User me;

    public StubServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/Web/", this::web);
        http.createContext("/img/", this::img);
        prices.add(new String[]{m(TODAY), "" + now()});
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    public synchronized User user(String phone) {
        return byPhone(phone);
    }

    public static void main(String[] args) {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
        System.out.println("stub server on http://127.0.0.1:" + s.getPort() + "/");
    }

    private void web(HttpExchange x) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String p : new String(read(x.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int i = p.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        String json;
        synchronized (this) {
            json = gson.toJson(reply(x.getRequestURI().getPath().substring(5), form));
        }
        send(x, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void img(HttpExchange x) throws IOException {
        Order o;
        synchronized (this) {
            o = orders.get(x.getRequestURI().getPath().substring(5));
        }
        if (o == null || o.img == null) send(x, 404, "text/plain", new byte[0]);
        else send(x, 200, "image/" + (o.imgType.matches("png|gif|bmp") ? o.imgType : "jpeg"), o.img);
    }

    private Map<String, Object> reply(String path, Map<String, String> form) {
        q = form;
        try {
            if (!path.equals("Web/get_api") && !secrets.contains(f("secret"))) return no("非法请求");
            me = users.get(f("uid"));
            if (me == null && !path.startsWith("Web/") && (!path.startsWith("Login/") || path.equals("Login/perfect")))
                return no("请先登录");
            switch (path) {
                case "Web/get_api": {
                    String s = UUID.randomUUID().toString().replace("-", "");
                    secrets.add(s);
                    return ok("成功", s);
                }
                case "Login/img_send_sms_data":
                    return sendSms(d("phone"));
                case "Login/send_sms_data": {
                    String p = d("phone");
                    return byPhone(p) == null ? no("该手机号未注册") : sendSms(p);
                }
                case "User/send_sms_data":
                    return sendSms(me.phone);
                case "Login/register": {
                    String name = d("username"), p = d("phone"), pw = d("passwd"), inv = d("invate_code");
                    User in = users.containsKey(inv) ? users.get(inv) : byPhone(inv);
                    if (name.isEmpty() || pw.isEmpty()) return no("请填写用户名和密码");
                    if (byPhone(p) != null) return no("该手机号已注册");
                    if (!inv.isEmpty() && in == null) return no("邀请码无效");
                    if (!codeOk(p, d("SMSCode"))) return no("验证码错误");
                    User u = new User();
                    u.uid = "" + (10001 + users.size());
                    u.username = name;
                    u.phone = p;
                    u.passwd = pw;
                    u.inviter = in == null ? "" : in.uid;
                    u.wallet_address = "0x" + UUID.randomUUID().toString().replace("-", "");
                    users.put(u.uid, u);
                    return ok("注册成功", null);
                }
                case "Login/login": {
                    User u = byPhone(d("tel"));
                    if (u == null) return no("用户不存在");
                    if (!u.passwd.equals(d("usrPwd"))) return no("密码错误");
                    UserInfo i = new UserInfo();
                    i.uid = u.uid;
                    i.transfer_fee = e(m(TRANSFER_FEE));
                    return res(u.perfect ? "1" : "2", u.perfect ? "登录成功" : "请完善资料", i);
                }
                case "Login/forget_data": {
                    User u = byPhone(d("tel"));
                    if (u == null) return no("用户不存在");
                    if (d("password").isEmpty()) return no("请输入新密码");
                    if (!codeOk(u.phone, d("SMSCode"))) return no("验证码错误");
                    u.passwd = d("password");
                    return ok("修改成功", null);
                }
                case "User/forget_pwd": {
                    if (!me.phone.equals(d("tel"))) return no("手机号与账号不符");
                    if (d("new_pwd").isEmpty()) return no("请输入新密码");
                    if (!codeOk(me.phone, d("SMSCode"))) return no("验证码错误");
                    me.pwd2 = d("new_pwd");
                    return ok("修改成功", null);
                }
                case "Login/get_bank": {
                    List<BankInfo> l = new ArrayList<>();
                    for (String b : BANKS) {
                        BankInfo i = new BankInfo();
                        i.name = b;
                        l.add(i);
                    }
                    return ok("成功", l);
                }
                case "Login/perfect": {
                    if (d("id_number").isEmpty() || d("real_name").isEmpty() || d("pwd2").isEmpty()) return no("请填写完整资料");
                    if (f("front").isEmpty() || f("back").isEmpty()) return no("请上传身份证照片");
                    me.front = Base64.getMimeDecoder().decode(f("front"));
                    me.back = Base64.getMimeDecoder().decode(f("back"));
                    me.front_type = d("front_type");
                    me.back_type = d("back_type");
                    me.id_num = d("id_number");
                    me.real_name = d("real_name");
                    me.id_bank = d("id_bank");
                    me.name_bank = d("name_bank");
                    me.zhi_bank = d("zhi_bank");
                    me.pwd2 = d("pwd2");
                    me.alipay = d("alipay");
                    me.wechat = d("wechat");
                    me.perfect = true;
                    return ok("提交成功", null);
                }
                case "User/personal": {
                    UserInfo i = new UserInfo();
                    i.username = e(me.username);
                    i.phone = e(me.phone);
                    i.start = e("" + star(me));
                    i.score = e("" + me.score);
                    return ok("成功", i);
                }
                case "User/person_data": {
                    UserInfo i = new UserInfo();
                    i.username = e(me.username);
                    i.phone = e(me.phone);
                    i.real_name = e(me.real_name);
                    i.id_num = e(me.id_num);
                    i.name_bank = e(me.name_bank);
                    i.zhi_bank = e(me.zhi_bank);
                    i.id_bank = e(me.id_bank);
                    i.wechat = e(me.wechat);
                    i.alipay = e(me.alipay);
                    return ok("成功", i);
                }
                case "User/change_person_data": {
                    if (!codeOk(me.phone, d("SMSCode"))) return no("验证码错误");
                    me.alipay = d("alipay");
                    me.wechat = d("wechat");
                    me.name_bank = d("name_bank");
                    me.zhi_bank = d("zhi_bank");
                    me.id_bank = d("id_bank");
                    return ok("修改成功", null);
                }
                case "User/change_login":
                case "User/change_save": {
                    boolean login = path.equals("User/change_login");
                    if (!d("old").equals(login ? me.passwd : me.pwd2)) return no("原密码错误");
                    if (d("new").isEmpty()) return no("请输入新密码");
                    if (login) me.passwd = d("new");
                    else me.pwd2 = d("new");
                    return ok("修改成功", null);
                }
                case "Trading/index": {
                    HomeInfo h = new HomeInfo();
                    h.money = e(m(me.money));
                    h.today_price = e(m(TODAY));
                    h.dongjie = e(m(me.frozen));
                    h.release_amount = e("" + openNum(me, "1"));
                    h.team_count = e("" + team(me).size());
                    h.effect_count = e("" + effective(me));
                    h.start = e("" + star(me));
                    h.machine = e("" + running(me).size());
                    h.wallet_address = e(me.wallet_address);
                    return ok("成功", h);
                }
                case "Trading/financial_manage": {
                    double machine = 0;
                    for (Miner x : running(me)) machine += Double.parseDouble(x.item[2]);
                    FininceInfo i = new FininceInfo();
                    i.money = e(m(me.money));
                    i.dongjie = e(m(me.frozen));
                    i.machine = e(m(machine));
                    i.total_money = e(m(me.money + me.frozen + machine));
                    return ok("成功", i);
                }
                case "Trading/shopping": {
                    List<MinerShopInfo> l = new ArrayList<>();
                    for (String[] it : SHOP) {
                        MinerShopInfo i = new MinerShopInfo();
                        i.id = it[0];
                        i.name = it[1];
                        i.per = m(Double.parseDouble(it[2]));
                        i.producing = it[3];
                        i.endtime = it[4] + "天";
                        l.add(i);
                    }
                    return ok("成功", l);
                }
                case "Trading/buy": {
                    if (!pwd2Ok(d("pwd2"))) return no("二级密码错误");
                    String[] it = null;
                    for (String[] s : SHOP) if (s[0].equals(d("machine"))) it = s;
                    if (it == null) return no("矿机不存在");
                    double per = Double.parseDouble(it[2]);
                    if (!has(me, per)) return no("余额不足");
                    log(me, "购买矿机", -per);
                    Miner x = new Miner();
                    x.uid = me.uid;
                    x.item = it;
                    x.start = now();
                    x.end = x.start + Long.parseLong(it[4]) * 86400;
                    miners.add(x);
                    return ok("购买成功", null);
                }
                case "Trading/my_machine": {
                    List<MyMinerInfo> l = new ArrayList<>();
                    for (Miner x : miners) {
                        if (!x.uid.equals(me.uid)) continue;
                        MyMinerInfo i = new MyMinerInfo();
                        i.name = x.item[1];
                        i.producing = x.item[3];
                        i.producing_money = m(Double.parseDouble(x.item[3]) * (Math.min(now(), x.end) - x.start) / 86400);
                        i.endtime = date(x.end);
                        i.end_time = "" + Math.max(0, x.end - now());
                        l.add(i);
                    }
                    return ok("成功", l);
                }
                case "Trading/finance": {
                    int page = Math.max(1, Integer.parseInt(d("page")));
                    String kind = d("remark");
                    List<MoneyDetailsInfo> rows = new ArrayList<>();
                    for (int k = logs.size() - 1; k >= 0; k--) {
                        Log g = logs.get(k);
                        if (!g.uid.equals(me.uid) || KINDS.contains(kind) && !kind.equals(g.remark)) continue;
                        MoneyDetailsInfo i = new MoneyDetailsInfo();
                        i.remark = g.remark;
                        i.money = (g.money > 0 ? "+" : "") + m(g.money);
                        i.allmoney = m(g.all);
                        i.time = date(g.time);
                        rows.add(i);
                    }
                    if (page > 1 && (page - 1) * 10 >= rows.size()) return no("没有更多数据了");
                    MoneyDetailsBean b = new MoneyDetailsBean();
                    b.log_list = new ArrayList<>(rows.subList(Math.min((page - 1) * 10, rows.size()), Math.min(page * 10, rows.size())));
                    b.remark_list = new ArrayList<>();
                    for (String s : KINDS) {
                        MoneyType t = new MoneyType();
                        t.remark = s;
                        b.remark_list.add(t);
                    }
                    return ok("成功", b);
                }
                case "Trading/transfer": {
                    User to = byPhone(d("phone"));
                    if (to == null) return no("用户不存在");
                    if ("get_name".equals(f("things"))) return ok("成功", to.username);
                    if (to == me) return no("不能转账给自己");
                    if (!to.username.equals(d("name"))) return no("收款人姓名不符");
                    if (!pwd2Ok(d("pwd"))) return no("二级密码错误");
                    double amount = r2(Double.parseDouble(d("money"))), fee = r2(amount * TRANSFER_FEE);
                    if (amount <= 0) return no("金额错误");
                    if (!has(me, amount + fee)) return no("余额不足");
                    log(me, "转出", -amount);
                    if (fee > 0) log(me, "转账手续费", -fee);
                    log(to, "转入", amount);
                    Transfer t = new Transfer();
                    t.from = me.uid;
                    t.to = to.uid;
                    t.money = amount;
                    t.fee = fee;
                    t.time = now();
                    transfers.add(t);
                    return ok("转账成功", null);
                }
                case "Trading/accounts": {
                    TransferAccountBean b = new TransferAccountBean();
                    b.usermoney = m(me.money);
                    b.list = new ArrayList<>();
                    for (int k = transfers.size() - 1; k >= 0; k--) {
                        Transfer t = transfers.get(k);
                        boolean out = t.from.equals(me.uid);
                        if (!out && !t.to.equals(me.uid)) continue;
                        TransferAccountInfo i = new TransferAccountInfo();
                        i.remark = out ? "转出" : "转入";
                        i.money = m(t.money);
                        i.remark2 = out ? "手续费" + m(t.fee) : "";
                        i.username = users.get(out ? t.to : t.from).username;
                        i.time = date(t.time);
                        b.list.add(i);
                    }
                    return ok("成功", b);
                }
                case "Trading/order_param": {
                    OrderParamInfo i = new OrderParamInfo();
                    i.deal_bond = (float) BOND;
                    i.deal_fee = (float) FEE;
                    i.ex_percent = (float) EX;
                    i.add_percent = (float) ADD;
                    i.price_low = (float) LOW;
                    i.price_high = (float) HIGH;
                    i.today_price = (float) TODAY;
                    i.money = (float) me.money;
                    return ok("成功", i);
                }
                case "Trading/sell_order": {
                    if (!pwd2Ok(f("pwd"))) return no("二级密码错误");
                    if (!f("coin").matches("[1-9]\\d{0,8}")) return no("数量须为正整数");
                    double per = r2(Double.parseDouble(f("per")));
                    if (!(per >= LOW && per <= HIGH)) return no("单价须在" + m(LOW) + "～" + m(HIGH) + "之间");
                    Order o = new Order();
                    o.num = Integer.parseInt(f("coin"));
                    o.per = per;
                    o.type = f("type");
                    if ("1".equals(o.type)) {
                        if (!f("pay_way").matches("[12]")) return no("请选择收款方式");
                        if (!has(me, o.num + fee(o))) return no("余额不足");
                        freeze(me, o.num + fee(o));
                        o.seller = me.uid;
                        o.payWay = f("pay_way");
                    } else if ("0".equals(o.type)) {
                        if (!has(me, bond(o))) return no("余额不足");
                        freeze(me, bond(o));
                        o.buyer = me.uid;
                    } else return no("参数错误");
                    o.owner = me.uid;
                    o.id = "" + (orders.size() + 1);
                    o.created = now();
                    o.sn = "DPC" + o.created + o.id;
                    orders.put(o.id, o);
                    return ok("挂单成功", null);
                }
                case "Trading/trading_hall": {
                    String phone = d("phone");
                    TransactionBean b = new TransactionBean();
                    b.list = new ArrayList<>();
                    int total = 0;
                    double sum = 0;
                    for (Order o : orders.values()) {
                        User w = users.get(o.owner);
                        if (!o.type.equals(f("type")) || !open(o) || w == me || !phone.isEmpty() && !phone.equals(w.phone)) continue;
                        TransactionInfo i = new TransactionInfo();
                        i.id = o.id;
                        i.username = w.username;
                        i.per = m(o.per);
                        i.num = o.num;
                        b.list.add(i);
                        total += o.num;
                        sum += o.num * o.per;
                    }
                    b.total_num = "" + total;
                    b.average_price = m(total == 0 ? 0 : sum / total);
                    b.today_price = m(TODAY);
                    b.price_high = m(HIGH);
                    b.price_low = m(LOW);
                    b.deal_bond = (float) BOND;
                    b.deal_fee = (float) FEE;
                    b.kdata = new ArrayList<>();
                    for (String[] p : prices) {
                        KdataInfo k = new KdataInfo();
                        k.value = p[0];
                        k.create_time = p[1];
                        b.kdata.add(k);
                    }
                    return ok("成功", b);
                }
                case "Trading/confirm_sell": {
                    Order o = orders.get(d("id"));
                    if (o == null || !open(o)) return res("-1", "订单已不存在", null);
                    if (o.owner.equals(me.uid)) return res("-1", "不能交易自己的订单", null);
                    if (!pwd2Ok(d("pwd2"))) return no("二级密码错误");
                    if ("1".equals(o.type)) {
                        if (!has(me, bond(o))) return no("余额不足");
                        freeze(me, bond(o));
                        o.buyer = me.uid;
                    } else {
                        if (!d("pay_way").matches("[12]")) return no("请选择收款方式");
                        if (!has(me, o.num + fee(o))) return no("余额不足");
                        freeze(me, o.num + fee(o));
                        o.seller = me.uid;
                        o.payWay = d("pay_way");
                    }
                    o.bStatus = "5";
                    o.sStatus = "1";
                    o.taken = now();
                    return ok("下单成功", null);
                }
                case "User/mytransaction": {
                    // Buy and sell records have the same JSON shape (BuyRecordBean / SellRecordBean).
                    boolean buy = "0".equals(f("type"));
                    BuyRecordBean b = new BuyRecordBean();
                    b.list = new ArrayList<>();
                    double posted = 0, matched = 0;
                    for (Order o : orders.values()) {
                        if (!me.uid.equals(buy ? o.buyer : o.seller)) continue;
                        BuyRecordInfo i = new BuyRecordInfo();
                        i.id = o.id;
                        i.ordersn = o.sn;
                        i.money = m(o.num * o.per);
                        i.createtime = date(o.created);
                        i.status = buy ? o.bStatus : o.sStatus;
                        b.list.add(0, i);
                        if ("0".equals(i.status)) posted += o.num * o.per;
                        else if (!"-1".equals(i.status)) matched += o.num * o.per;
                    }
                    b.order_price = m(posted);
                    b.match_price = m(matched);
                    return ok("成功", b);
                }
                case "Trading/quit_order": {
                    Order o = orders.get(f("id"));
                    if (o == null || !o.owner.equals(me.uid) || !open(o)) return no("订单不可撤销");
                    unfreeze(me, "1".equals(o.type) ? o.num + fee(o) : bond(o));
                    o.bStatus = o.sStatus = "-1";
                    return ok("撤销成功", null);
                }
                case "Trading/get_detail": {
                    Order o = orders.get(f("id"));
                    if (o == null || !me.uid.equals(o.buyer) && !me.uid.equals(o.seller)) return no("订单不存在");
                    boolean buyer = me.uid.equals(o.buyer);
                    User other = users.get(buyer ? o.seller : o.buyer), seller = users.get(o.seller);
                    OrderDetailsInfo i = new OrderDetailsInfo();
                    i.num = "" + o.num;
                    i.money = m(o.num * o.per);
                    i.status = buyer ? o.bStatus : o.sStatus;
                    i.to_user = other == null ? "" : other.real_name.isEmpty() ? other.username : other.real_name;
                    i.to_phone = e(other == null ? "" : other.phone);
                    i.pay_way = "1".equals(o.payWay) ? "银行卡" : "2".equals(o.payWay) ? "支付宝" : "";
                    i.account = seller == null ? "" : "1".equals(o.payWay) ? seller.name_bank + " " + seller.id_bank : "2".equals(o.payWay) ? seller.alipay : "";
                    i.use_time = "5".equals(o.bStatus) ? Math.max(0, o.taken + PAY_SECONDS - now()) : 0;
                    i.pay_img = o.img == null ? "" : "http://127.0.0.1:" + getPort() + "/img/" + o.id;
                    return ok("成功", i);
                }
                case "Trading/confirm_already_pay": {
                    Order o = orders.get(d("id"));
                    if (o == null || !me.uid.equals(o.buyer) || !"5".equals(o.bStatus)) return no("订单状态不可付款");
                    if (f("pay_img").isEmpty()) return no("请上传付款凭证");
                    o.img = Base64.getMimeDecoder().decode(f("pay_img"));
                    o.imgType = d("img_type");
                    o.bStatus = "4";
                    o.sStatus = "2";
                    return ok("已确认付款", null);
                }
                case "Trading/confirm_get_money": {
                    Order o = orders.get(d("id"));
                    if (o == null || !me.uid.equals(o.seller) || !"2".equals(o.sStatus)) return no("买方尚未付款");
                    User b = users.get(o.buyer);
                    unfreeze(me, o.num + fee(o));
                    log(me, "交易卖出", -o.num);
                    log(me, "交易手续费", -fee(o));
                    unfreeze(b, bond(o));
                    log(b, "交易买入", o.num);
                    me.score += o.num;
                    b.score += o.num;
                    o.bStatus = o.sStatus = "7";
                    prices.add(new String[]{m(o.per), "" + now()});
                    if (prices.size() > 30) prices.remove(0);
                    return ok("交易完成", null);
                }
                case "Trading/appeal": {
                    Order o = orders.get(d("id"));
                    if (o == null || !me.uid.equals(o.buyer) && !me.uid.equals(o.seller) || !o.sStatus.matches("[12]")) return no("该订单不可申诉");
                    o.bStatus = o.sStatus = "3";
                    return ok("申诉已提交", null);
                }
                case "User/myguild": {
                    String tel = d("tel");
                    GuildBean g = new GuildBean();
                    g.list = new ArrayList<>();
                    List<User> team = team(me);
                    for (User u : team) {
                        if (!tel.isEmpty() && !tel.equals(u.phone)) continue;
                        GuildInfo i = new GuildInfo();
                        i.id = u.uid;
                        i.username = u.username;
                        i.phone = u.phone;
                        i.max = "" + openNum(u, null);
                        i.star = "" + star(u);
                        g.list.add(i);
                    }
                    g.team_count = e("" + team.size());
                    g.use_count = e("" + effective(me));
                    return ok("成功", g);
                }
                case "User/add_message": {
                    if (d("title").isEmpty() || d("content").isEmpty()) return no("请填写标题和内容");
                    Msg x = new Msg();
                    x.id = "" + (msgs.size() + 1);
                    x.uid = me.uid;
                    x.title = d("title");
                    x.content = d("content");
                    x.time = now();
                    msgs.put(x.id, x);
                    return ok("提交成功", null);
                }
                case "User/my_message": {
                    List<MyMessageInfo> l = new ArrayList<>();
                    for (Msg x : msgs.values()) {
                        if (!x.uid.equals(me.uid)) continue;
                        MyMessageInfo i = new MyMessageInfo();
                        i.id = x.id;
                        i.title = x.title;
                        i.status = "0";
                        i.reply_time = "";
                        l.add(0, i);
                    }
                    return ok("成功", l);
                }
                case "User/message_detail": {
                    Msg x = msgs.get(d("mid"));
                    if (x == null || !x.uid.equals(me.uid)) return no("留言不存在");
                    MessageDetailsInfo i = new MessageDetailsInfo();
                    i.title = x.title;
                    i.content = x.content;
                    i.time = "" + x.time;
                    i.reply = "";
                    i.reply_time = "";
                    return ok("成功", i);
                }
                case "User/system": {
                    List<NoticeInfo> l = new ArrayList<>();
                    for (String[] n : NOTICES) {
                        NoticeInfo i = new NoticeInfo();
                        i.ntitle = n[0];
                        i.ntime = n[1];
                        i.ncontent = n[2];
                        l.add(i);
                    }
                    return ok("成功", l);
                }
                default:
                    return no("接口不存在");
            }
        } catch (Exception x) {
            return no("参数错误");
        }
    }

    private Map<String, Object> res(String flag, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("flag", flag);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private Map<String, Object> ok(String msg, Object data) {
        return res("1", msg, data);
    }

    private Map<String, Object> no(String msg) {
        return res("0", msg, null);
    }

    /** A plain field, "" when absent. */
    private String f(String k) {
        String v = q.get(k);
        return v == null ? "" : v;
    }

    /** An RSA field sent by a screen, decrypted; "" when absent. */
    private String d(String k) {
        String v = f(k);
        return v.isEmpty() ? "" : new String(rsa(Cipher.DECRYPT_MODE, PRI, Base64.getMimeDecoder().decode(v), 256), StandardCharsets.UTF_8);
    }

    /** A reply field the screens read with RSAUtui.getStringDecrypt. */
    private static String e(String s) {
        return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, PUB, s.getBytes(StandardCharsets.UTF_8), 245));
    }

    private static byte[] rsa(int mode, Key key, byte[] data, int block) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(mode, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i = 0;
            do {
                out.write(c.doFinal(data, i, Math.min(block, data.length - i)));
                i += block;
            } while (i < data.length);
            return out.toByteArray();
        } catch (Exception x) {
            throw new IllegalStateException(x);
        }
    }

    private Map<String, Object> sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) return no("手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        pending.add(phone);
        System.out.println("SMS " + phone + " " + code);
        return ok("发送成功", null);
    }

    private boolean codeOk(String phone, String code) {
        return pending.remove(phone) && code.equals(sms.get(phone));
    }

    private boolean pwd2Ok(String p) {
        return !me.pwd2.isEmpty() && me.pwd2.equals(p);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private List<User> team(User u) {
        List<User> l = new ArrayList<>();
        for (User x : users.values()) if (x.inviter.equals(u.uid)) l.add(x);
        return l;
    }

    private int effective(User u) {
        int n = 0;
        for (User x : team(u)) if (x.perfect) n++;
        return n;
    }

    private int star(User u) {
        return Math.min(5, effective(u));
    }

    private List<Miner> running(User u) {
        List<Miner> l = new ArrayList<>();
        for (Miner x : miners) if (x.uid.equals(u.uid) && x.end > now()) l.add(x);
        return l;
    }

    /** Coins in the user's open orders of that type (null: any). */
    private int openNum(User u, String type) {
        int n = 0;
        for (Order o : orders.values()) if (o.owner.equals(u.uid) && open(o) && (type == null || type.equals(o.type))) n += o.num;
        return n;
    }

    private static boolean open(Order o) {
        return "0".equals(o.bStatus);
    }

    private static double bond(Order o) {
        return r2(o.num * BOND);
    }

    private static double fee(Order o) {
        return r2(o.num * FEE);
    }

    private static boolean has(User u, double x) {
        return r2(u.money - x) >= 0;
    }

    private void log(User u, String remark, double amount) {
        u.money = r2(u.money + amount);
        Log g = new Log();
        g.uid = u.uid;
        g.remark = remark;
        g.money = r2(amount);
        g.all = u.money;
        g.time = now();
        logs.add(g);
    }

    private void freeze(User u, double x) {
        log(u, "冻结", -x);
        u.frozen = r2(u.frozen + x);
    }

    private void unfreeze(User u, double x) {
        u.frozen = r2(u.frozen - x);
        log(u, "解冻", x);
    }

    private static double r2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static String m(double x) {
        return String.format(Locale.US, "%.2f", r2(x));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = x.getResponseBody();
        out.write(body);
        out.close();
    }
}
