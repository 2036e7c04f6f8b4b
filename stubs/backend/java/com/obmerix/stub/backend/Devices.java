// Stand-in for the backend's device service (part of BackendServer): the factory registry of
// devices by MAC (seed devices.json), look-up, bind, rename, share mode, unbind, accessories,
// warnings and faults, device logs, and the device list the home screen reads.
package com.obmerix.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obmerix.stub.backend.BackendServer.Reply;
import com.obmerix.stub.backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.obmerix.stub.backend.BackendServer.array;
import static com.obmerix.stub.backend.BackendServer.obj;
import static com.obmerix.stub.backend.BackendServer.str;

final class Devices {
    private static final int FAULT_PAGE = 20;
    private final BackendServer s;
    /** product id (DeviceBean.type) -> product; MAC -> factory record. */
    private final JsonObject products;
    private final Map<String, JsonObject> registry = new LinkedHashMap<>();
    /** lockId -> binding {lockId, mac, uid, nameAlias, icon, password, shareMode, remarks, addDate}. */
    private final Map<String, JsonObject> bindings = new LinkedHashMap<>();
    private final List<JsonObject> shares = new ArrayList<>();      // {id, lockId, uid, role, date}
    private final List<JsonObject> accessories = new ArrayList<>(); // {lockId, mac, deviceType}
    private final List<JsonObject> warnings = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();

    Devices(BackendServer s) {
        this.s = s;
        JsonObject seed = s.seed("devices.json");
        products = seed.getAsJsonObject("products");
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            registry.put(str(e.getAsJsonObject(), "mac").toUpperCase(Locale.ROOT), e.getAsJsonObject());
        }
        s.route("GET", "user/lock/10025/{mac}", true, this::infoByMac);
        s.route("POST", "user/lock/queryLockByMacsNew", true, this::queryByMacs);
        s.route("POST", "user/lock/addBindLockNew/{mac}", true,
                r -> bind(r.uid, r.v("mac"), r.p("name"), r.p("password")));
        s.route("GET", "user/house/20000", true, r -> Reply.ok(listOf(r.uid)));
        s.route("POST", "user/smartHome/10005/{mac}", true, this::modify);
        s.route("POST", "user/lock/setShareMode/{lockId}/{shareMode}", true, this::setShareMode);
        s.route("POST", "v2/user/lock/10003/{lockId}/{brand}", true, this::setBrand);
        s.route("DELETE", "user/lock/10003/{id}", true, this::unbind);
        s.route("DELETE", "user/share/lock/10004/{id}", true, this::leaveShare);
        s.route("POST", "user/lock/accessory/save", true, this::saveAccessory);
        s.route("GET", "user/lock/accessory/list", true, r -> Reply.ok(array(accessories.stream()
                .filter(x -> visible(str(x, "lockId"), r.uid) != null).toList())));
        s.route("POST", "user/blu/uploadWarnInfoNew/{lockId}/{code}", true, this::uploadWarning);
        s.route("POST", "user/blu/uploadWarnInfoNew/{lockId}", true, r -> log(r, obj("logInfo", r.p("logInfo"),
                "flowDirection", r.p("flowDirection"))));
        s.route("POST", "user/lock/updateDeviceLog", true, r -> log(r, r.json));
        s.route("GET", "user/blu/getWarnList/{lockId}/{pageNo}", true, this::faultList);
        s.route("GET", "user/blu/getWarnById/{id}", true, this::faultDetail);
    }

    private JsonObject bindingOfMac(String mac) {
        return bindings.values().stream().filter(b -> str(b, "mac").equalsIgnoreCase(mac)).findFirst().orElse(null);
    }

    private boolean sharedWith(String lockId, String uid) {
        return shares.stream().anyMatch(x -> str(x, "lockId").equals(lockId) && str(x, "uid").equals(uid));
    }

    /** The binding if the caller owns it or has it shared, else null. */
    private JsonObject visible(String lockId, String uid) {
        JsonObject b = bindings.get(lockId);
        return b != null && (str(b, "uid").equals(uid) || sharedWith(lockId, uid)) ? b : null;
    }

    /** A DeviceBean as the app reads it, from the registry, the product and the binding (may be null). */
    private JsonObject bean(String mac, JsonObject b, String viewer) {
        JsonObject d = registry.get(mac.toUpperCase(Locale.ROOT)), p = products.getAsJsonObject(str(d, "type"));
        String owner = str(b, "uid"), icon = b != null && !str(b, "icon").isEmpty() ? str(b, "icon") : s.abs(str(p, "icon"));
        JsonObject typeVo = p.getAsJsonObject("typeVo").deepCopy();
        typeVo.addProperty("icon", s.abs(str(typeVo, "icon")));
        return obj("id", str(b, "lockId"), "mac", str(d, "mac").toUpperCase(Locale.ROOT), "imei", str(d, "imei"),
                "name", str(d, "deviceName"), "deviceName", str(d, "deviceName"),
                "nameAlias", b == null ? str(d, "deviceName") : str(b, "nameAlias"),
                "typeName", str(p, "typeName"), "typeKey", str(p, "typeKey"), "type", str(d, "type"),
                "deviceType", str(p, "deviceType"), "icon", icon, "password", b == null ? str(d, "password") : str(b, "password"),
                "shareMode", b == null ? "0" : str(b, "shareMode"), "showMode", !owner.isEmpty() && owner.equals(viewer),
                "uid", owner, "groupAdmin", !owner.isEmpty() && owner.equals(viewer) ? "1" : "0",
                "remarks", str(b, "remarks"), "typeVo", typeVo, "userVo", s.accounts.users.get(owner));
    }

    private Reply infoByMac(Req r) {
        String mac = r.v("mac").toUpperCase(Locale.ROOT);
        if (!registry.containsKey(mac)) return Reply.fail(202);
        JsonObject b = bindingOfMac(mac);
        if (b != null && !str(b, "uid").equals(r.uid) && !"1".equals(str(b, "shareMode"))) return Reply.fail(203);
        return Reply.ok(bean(mac, b, r.uid));
    }

    /** Scan results: each known MAC with exist = bound by someone, and its lock summary; none known = 202. */
    private Reply queryByMacs(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String mac : r.need("macs").toUpperCase(Locale.ROOT).split(",")) {
            if (!registry.containsKey(mac.trim())) continue;
            JsonObject b = bindingOfMac(mac.trim()), bean = bean(mac.trim(), b, r.uid);
            bean.addProperty("exist", b != null);
            bean.add("lock", obj("id", b == null ? 0 : Long.parseLong(str(b, "lockId")), "deviceName", str(bean, "deviceName"),
                    "imei", str(bean, "imei"), "number", str(bean, "mac"), "typeName", str(bean, "typeName"),
                    "icon", str(bean, "icon"), "typeKey", str(bean, "typeKey")));
            out.add(bean);
        }
        return out.isEmpty() ? Reply.fail(202) : Reply.ok(array(out));
    }

    /**
     * Binds mac to uid. Bound by the caller: the same lock again. Bound by another owner in share
     * mode ("1"): the caller gets a share of it. In lock mode ("0"): 203.
     */
    Reply bind(String uid, String macIn, String name, String password) {
        String mac = macIn.toUpperCase(Locale.ROOT);
        JsonObject d = registry.get(mac);
        if (d == null) return Reply.fail(202);
        JsonObject b = bindingOfMac(mac);
        if (b != null && !str(b, "uid").equals(uid)) {
            if (!"1".equals(str(b, "shareMode"))) return Reply.fail(203);
            if (!sharedWith(str(b, "lockId"), uid)) {
                shares.add(obj("id", String.valueOf(s.nextId()), "lockId", str(b, "lockId"), "uid", uid, "role", "0",
                        "date", String.valueOf(s.now())));
            }
        } else if (b == null) {
            String lockId = String.valueOf(s.nextId());
            b = obj("lockId", lockId, "mac", mac, "uid", uid, "nameAlias", name.isEmpty() ? str(d, "deviceName") : name,
                    "icon", "", "password", password, "shareMode", "0", "remarks", "", "addDate", String.valueOf(s.now()));
            bindings.put(lockId, b);
        }
        return Reply.ok(obj("lockId", str(b, "lockId"), "userId", uid, "deviceName", str(d, "deviceName")));
    }

    /** user/house/20000: the caller's own locks and the locks shared with it. */
    JsonObject listOf(String uid) {
        List<JsonObject> own = new ArrayList<>(), shared = new ArrayList<>();
        for (JsonObject b : bindings.values()) if (str(b, "uid").equals(uid)) own.add(bean(str(b, "mac"), b, uid));
        for (JsonObject x : shares) {
            if (!str(x, "uid").equals(uid)) continue;
            JsonObject b = bindings.get(str(x, "lockId")), lock = bean(str(b, "mac"), b, uid);
            shared.add(obj("id", str(x, "id"), "lockId", str(x, "lockId"), "uid", uid, "lockUid", str(b, "uid"),
                    "type", str(lock, "type"), "role", str(x, "role"), "icon", str(lock, "icon"), "status", "ALREADY",
                    "date", str(x, "date"), "lockVo", lock));
        }
        return obj("lockList", array(own), "lockShareList", array(shared));
    }

    /** user/smartHome/10005/{mac}: name, icon (type "2" removes it), password (AES, kept as sent). */
    private Reply modify(Req r) {
        JsonObject b = bindingOfMac(r.v("mac"));
        if (b == null || !str(b, "uid").equals(r.uid)) return Reply.fail(202);
        if (!r.p("name").isEmpty()) b.addProperty("nameAlias", r.p("name"));
        if (!r.p("icon").isEmpty()) b.addProperty("icon", r.p("icon"));
        if ("2".equals(r.p("type"))) b.addProperty("icon", "");
        if (!r.p("password").isEmpty()) b.addProperty("password", r.p("password"));
        return Reply.ok(1);
    }

    private Reply setShareMode(Req r) {
        JsonObject b = bindings.get(r.v("lockId"));
        if (b == null) return Reply.fail(202);
        if (!str(b, "uid").equals(r.uid)) return Reply.fail(203);
        String mode = r.v("shareMode");
        if (!mode.equals("0") && !mode.equals("1")) throw new IllegalArgumentException("shareMode 0 or 1");
        b.addProperty("shareMode", mode);
        return Reply.ok(1);
    }

    /** v2/user/lock/10003/{lockId}/{brand}: stored as the lock's remarks. */
    private Reply setBrand(Req r) {
        JsonObject b = visible(r.v("lockId"), r.uid);
        if (b == null) return Reply.fail(202);
        b.addProperty("remarks", r.v("brand"));
        return Reply.ok(1);
    }

    /** The owner unbinds: the lock, its shares and accessories go; sharers hear "unbound" on the device topic. */
    private Reply unbind(Req r) {
        JsonObject b = bindings.get(r.v("id"));
        if (b == null) return Reply.fail(202);
        if (!str(b, "uid").equals(r.uid)) return new Reply(300, "not the owner", null);
        remove(b);
        JsonObject d = registry.get(str(b, "mac"));
        s.mqtt.publish("/device/notifi/OBMERIX/" + str(d, "imei"), obj("type", "unbound", "title", "Device unbound",
                "content", "The owner has unbound " + str(b, "nameAlias") + ".", "mac", str(b, "mac")));
        return Reply.ok(1);
    }

    private void remove(JsonObject b) {
        String lockId = str(b, "lockId");
        bindings.remove(lockId);
        shares.removeIf(x -> str(x, "lockId").equals(lockId));
        accessories.removeIf(x -> str(x, "lockId").equals(lockId));
    }

    /** user/share/lock/10004/{id}: the caller leaves the share of lock id. */
    private Reply leaveShare(Req r) {
        return shares.removeIf(x -> str(x, "lockId").equals(r.v("id")) && str(x, "uid").equals(r.uid))
                ? Reply.ok(1) : Reply.fail(202);
    }

    /** One accessory per lock and deviceType (upper-case MAC). */
    private Reply saveAccessory(Req r) {
        String lockId = r.need("lockId"), type = r.need("deviceType");
        if (visible(lockId, r.uid) == null) return Reply.fail(202);
        accessories.removeIf(x -> str(x, "lockId").equals(lockId) && str(x, "deviceType").equals(type));
        accessories.add(obj("lockId", lockId, "mac", r.need("mac").toUpperCase(Locale.ROOT), "deviceType", type));
        return Reply.ok(1);
    }

    /** Stores the warning; answers the lock's warnings, newest first. */
    private Reply uploadWarning(Req r) {
        String lockId = r.v("lockId");
        if (visible(lockId, r.uid) == null) return Reply.fail(202);
        warnings.add(obj("id", s.nextId(), "lockId", lockId, "code", r.v("code"), "address", r.p("address"),
                "type", r.p("type"), "logInfo", r.p("logInfo"), "addDate", s.now()));
        return Reply.ok(array(warningsOf(lockId).stream().map(w -> errorBean(w, r.lang)).toList()));
    }

    private List<JsonObject> warningsOf(String lockId) {
        return warnings.stream().filter(w -> str(w, "lockId").equals(lockId))
                .sorted(Comparator.comparingLong((JsonObject w) -> w.get("id").getAsLong()).reversed()).toList();
    }

    /** An ErrorCodeBean: the warning joined with the seed's fault texts; content in the caller's language. */
    private JsonObject errorBean(JsonObject w, String lang) {
        JsonObject texts = s.catalogues.cat.getAsJsonObject("errorCodes").getAsJsonObject(str(w, "code"));
        JsonObject b = obj("id", w.get("id"), "lockId", Long.parseLong(str(w, "lockId")), "code", str(w, "code"),
                "addDate", w.get("addDate"), "address", str(w, "address"), "type", str(w, "type"), "langId", lang,
                "lockName", str(bindings.get(str(w, "lockId")), "nameAlias"));
        for (String l : new String[]{"en", "zh", "fr", "ja", "ko", "pt", "it", "es", "de", "th"}) b.addProperty(l, str(texts, l));
        String content = str(texts, lang).isEmpty() ? str(texts, "en") : str(texts, lang);
        b.addProperty("content", content.isEmpty() ? "Fault " + str(w, "code") : content);
        return b;
    }

    private Reply faultList(Req r) {
        String lockId = r.v("lockId");
        if (visible(lockId, r.uid) == null) return Reply.fail(202);
        int page = Math.max(1, Integer.parseInt(r.v("pageNo")));
        List<JsonObject> all = warningsOf(lockId);
        if ((page - 1) * FAULT_PAGE >= all.size()) return Reply.fail(202);
        return Reply.ok(array(all.subList((page - 1) * FAULT_PAGE, Math.min(all.size(), page * FAULT_PAGE))
                .stream().map(w -> errorBean(w, r.lang)).toList()));
    }

    private Reply faultDetail(Req r) {
        for (JsonObject w : warnings) {
            if (str(w, "id").equals(r.v("id")) && visible(str(w, "lockId"), r.uid) != null) return Reply.ok(errorBean(w, r.lang));
        }
        return Reply.fail(202);
    }

    /** Device logs: the un-coded log upload and updateDeviceLog's {lockId, type, beforeContent, afterContent}. */
    private Reply log(Req r, JsonObject entry) {
        String lockId = r.v("lockId") != null ? r.v("lockId") : str(entry, "lockId");
        if (entry == null || visible(lockId, r.uid) == null) return Reply.fail(202);
        JsonObject e = entry.deepCopy();
        e.addProperty("lockId", lockId);
        e.addProperty("addDate", s.now());
        logs.add(e);
        return new Reply(200, "ok", 1);
    }

    void removeUser(String uid) {
        new ArrayList<>(bindings.values()).stream().filter(b -> str(b, "uid").equals(uid)).forEach(this::remove);
        shares.removeIf(x -> str(x, "uid").equals(uid));
    }
}
