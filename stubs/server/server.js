/*
 * Stand-in for the app's API server (https://api.starchart.example and its photo hosts), which
 * cannot be had here. Test and local use only: accounts, contacts, photos, vendor bindings and
 * sessions live in memory, seeded from data.json; the config files come from gconf/; charts are
 * computed by the npm package circular-natal-horoscope-js (Placidus houses, tropical zodiac; the
 * intermediate cusps by the server's own semi-arc rule).
 * Start: node server.js [port]   (or PORT=…; default 8089). Listens on 127.0.0.1 only and prints
 * "listening on <port>" when ready. Answers are JSON with HTTP 200; a refusal carries "err".
 *
 * Chart text formats, the agreement with tool/LogicCorres.java:
 *   object/extObject "name"  Sun Moon Mercury Venus Mars Jupiter Saturn Uranus Neptune Pluto,
 *                            and the angles Asc Desc MC IC
 *   "position" and each of "houses" (cusp of house 1…12):  SIGN DEG°MM'   e.g. "Ar 0°30'"
 *       SIGN = Ar Ta Ge Cn Le Vi Li Sc Sg Cp Aq Pi (Aries … Pisces, the array index_cons_sign;
 *       its index 0…11 is the sign id), DEG = whole degrees within the sign (0…29),
 *       MM = minutes, two digits, cut not rounded; ecliptic longitude = 30*id + DEG + MM/60
 *   "houseLongitudes", "longitude": ecliptic longitude in degrees, 4 decimals
 *   comment.pcs[].cons   the sign id "0"…"11" (index_cons_id: 0 = Aries)
 *   comment.phs[].house  the 0-based house number "0"…"11": house i runs from cusp i up to,
 *                        not including, cusp i+1 (cusp 12 to cusp 1 for i = 11), across 0° Aries
 *   pcs/phs plaName, aspect planetA/planetB: the object names above; aspect "angle" 0 60 90 120
 *   180 and "name" 合相 半拱相 刑相 拱相 冲相; "$$user1$$"/"$$user2$$" stand for the two people.
 */
var http = require('http');
var fs = require('fs');
var path = require('path');
var crypto = require('crypto');
var astro = require('circular-natal-horoscope-js');

var SIGNS = ['Ar', 'Ta', 'Ge', 'Cn', 'Le', 'Vi', 'Li', 'Sc', 'Sg', 'Cp', 'Aq', 'Pi'];
var SIGN_CN = ['白羊座', '金牛座', '双子座', '巨蟹座', '狮子座', '处女座', '天秤座', '天蝎座', '射手座', '摩羯座', '水瓶座', '双鱼座'];
var SIGN_STYLE = ['直接而充满冲劲', '稳健而重视实际', '灵活而好奇多变', '敏感而重视亲情', '热情而自信大方', '细致而讲究条理',
	'优雅而追求平衡', '深沉而执着专注', '乐观而向往自由', '务实而目标坚定', '独立而不拘一格', '柔和而富于同情'];
var HOUSE_THEME = ['自我与外表', '金钱与资源', '学习与沟通', '家庭与根基', '创造与恋爱', '工作与健康',
	'婚姻与合作', '共享资源与深层转化', '远行与信念', '事业与地位', '朋友与理想', '潜意识与隐秘之事'];
// library key → object name, Chinese name, meaning, weight in the user's sign weights
var BODIES = { sun: 'Sun', moon: 'Moon', mercury: 'Mercury', venus: 'Venus', mars: 'Mars', jupiter: 'Jupiter',
	saturn: 'Saturn', uranus: 'Uranus', neptune: 'Neptune', pluto: 'Pluto', ascendant: 'Asc', midheaven: 'MC' };
var CN = { Sun: '太阳', Moon: '月亮', Mercury: '水星', Venus: '金星', Mars: '火星', Jupiter: '木星', Saturn: '土星',
	Uranus: '天王星', Neptune: '海王星', Pluto: '冥王星', Asc: '上升点', Desc: '下降点', MC: '天顶', IC: '天底' };
var MEANING = { Sun: '自我与生命力', Moon: '情绪与安全感', Mercury: '思考与沟通', Venus: '爱与审美', Mars: '行动与欲望',
	Jupiter: '扩张与机遇', Saturn: '责任与限制', Uranus: '变革与独立', Neptune: '梦想与灵感', Pluto: '转化与力量',
	Asc: '外在形象', Desc: '伴侣关系', MC: '事业目标', IC: '家庭根基' };
var WEIGHT = { Sun: 3, Moon: 2, Asc: 2, Mercury: 1.5, Venus: 1.5, Mars: 1.5, Jupiter: 1, Saturn: 1, Uranus: 0.5, Neptune: 0.5, Pluto: 0.5 };
var ASPECTS = {
	conjunction: { angle: 0, name: '合相', influence: '中性', text: '力量融合在一起，相互强化' },
	sextile: { angle: 60, name: '半拱相', influence: '和谐', text: '配合顺畅，容易带来机会' },
	square: { angle: 90, name: '刑相', influence: '紧张', text: '相互牵制，带来压力也带来动力' },
	trine: { angle: 120, name: '拱相', influence: '和谐', text: '和谐流动，发挥得自然轻松' },
	opposition: { angle: 180, name: '冲相', influence: '紧张', text: '彼此对立，需要寻找平衡' }
};
astro.Horoscope.AspectLabels('en').forEach(function (a) {
	if (ASPECTS[a.key]) ASPECTS[a.key].orb = a.defaultOrb;
});
var DAY = 86400000;

function norm(x) { return ((x % 360) + 360) % 360; }
function r4(x) { return Math.round(x * 10000) / 10000; }
function sep(a, b) { var d = norm(a - b); return d > 180 ? 360 - d : d; }
// the midpoint of two longitudes on the shorter arc
function mid(a, b) { var d = norm(b - a); return norm(d > 180 ? a + (d - 360) / 2 : a + d / 2); }

function fmtPos(lon) {
	lon = norm(lon);
	var s = Math.floor(lon / 30), within = lon - s * 30, deg = Math.floor(within);
	var min = Math.floor((within - deg) * 60 + 1e-9);
	if (min > 59) min = 59;
	return SIGNS[s] + ' ' + deg + '°' + (min < 10 ? '0' : '') + min + "'";
}

function houseOf(lon, cusps) {
	for (var i = 0; i < 12; i++) {
		var span = norm(cusps[(i + 1) % 12] - cusps[i]);
		if (norm(lon - cusps[i]) < span) return i;
	}
	return 11;
}

// ---- computing one chart -------------------------------------------------------------------

function horoscope(ms, lat, lon) {
	var d = new Date(ms);
	// Origin reads the clock in the time zone of its place: at 0°/0° that is UTC. Then move it to
	// the real place, so the time zone the app sent is the one that counts.
	var origin = new astro.Origin({ year: d.getUTCFullYear(), month: d.getUTCMonth(), date: d.getUTCDate(),
		hour: d.getUTCHours(), minute: d.getUTCMinutes(), second: d.getUTCSeconds(), latitude: 0, longitude: 0 });
	origin.latitude = lat;
	origin.longitude = lon;
	// the library leaves the seconds out of its sidereal time: add them (0.0041781° a second)
	origin.localSiderealTime = norm(origin.localSiderealTime + lon + d.getUTCSeconds() * 0.0041781);
	var keys = Object.keys(BODIES);
	return new astro.Horoscope({ origin: origin, houseSystem: 'placidus', zodiac: 'tropical', aspectPoints: keys,
		aspectWithPoints: keys, aspectTypes: Object.keys(ASPECTS), customOrbs: {}, language: 'en' });
}

// Placidus cusp: the point of the ecliptic whose right ascension is RAMC + f of its own diurnal
// semi-arc (houses 11, 12), or, when lower, RAMC + 180° − f of its nocturnal semi-arc (houses 3, 2);
// iterated on its declination. Obliquity 23.4367°, as the library takes it for Asc and MC.
function placidus(ramc, lat, f, lower) {
	var R = Math.PI / 180, e = 23.4367 * R, l = 0;
	for (var i = 0; i < 50; i++) {
		var dsa = Math.acos(-Math.tan(lat * R) * Math.tan(Math.asin(Math.sin(e) * Math.sin(l * R)))) / R;
		var ra = (lower ? ramc + 180 - f * (180 - dsa) : ramc + f * dsa) * R;
		var next = norm(Math.atan2(Math.sin(ra), Math.cos(ra) * Math.cos(e)) / R);
		if (sep(next, l) < 1e-9) break;
		l = next;
	}
	return next;
}

var cache = {};
// { ms, objs: [{ name, lon, speed, retro }], cusps: [12], aspects: [{ a, b, key, orb }] }
function chart(ms, lat, lon) {
	var id = ms + '|' + lat + '|' + lon;
	if (cache[id]) return cache[id];
	var h = horoscope(ms, lat, lon), next = horoscope(ms + DAY, lat, lon);
	var objs = h.CelestialBodies.all.filter(function (b) { return BODIES[b.key]; }).map(function (b) {
		var l = b.ChartPosition.Ecliptic.DecimalDegrees;
		var speed = norm(next.CelestialBodies[b.key].ChartPosition.Ecliptic.DecimalDegrees - l + 180) - 180;
		return { name: BODIES[b.key], lon: r4(l), speed: r4(speed), retro: b.isRetrograde === true };
	});
	var asc = r4(h.Ascendant.ChartPosition.Ecliptic.DecimalDegrees), mc = r4(h.Midheaven.ChartPosition.Ecliptic.DecimalDegrees);
	objs.push({ name: 'Asc', lon: asc, speed: 0 }, { name: 'Desc', lon: r4(norm(asc + 180)), speed: 0 },
		{ name: 'MC', lon: mc, speed: 0 }, { name: 'IC', lon: r4(norm(mc + 180)), speed: 0 });
	// the library's cusps 2, 3, 11, 12 miss the semi-arc rule by up to 0.66°: computed here
	var cusps = h.Houses.map(function (x) { return r4(x.ChartPosition.StartPosition.Ecliptic.DecimalDegrees); });
	[[10, 1 / 3, false], [11, 2 / 3, false], [1, 2 / 3, true], [2, 1 / 3, true]].forEach(function (k) {
		var x = placidus(h.origin.localSiderealTime, lat, k[1], k[2]);
		if (isNaN(x)) return; // no semi-arc beyond the polar circles: the library's cusp stays
		cusps[k[0]] = r4(x);
		cusps[(k[0] + 6) % 12] = r4(norm(x + 180));
	});
	var c = {
		ms: ms, objs: objs,
		cusps: cusps,
		aspects: h.Aspects.all.map(function (a) {
			return { a: BODIES[a.point1Key], b: BODIES[a.point2Key], key: a.aspectKey, orb: a.orb };
		})
	};
	if (Object.keys(cache).length > 300) cache = {};
	return (cache[id] = c);
}

// aspects between two lists of objects (two charts, or one derived chart when same)
function aspectsOf(objsA, objsB, same) {
	var out = [];
	objsA.forEach(function (x, i) {
		objsB.forEach(function (y, j) {
			if (same && j <= i) return;
			if (x.name === 'Desc' || x.name === 'IC' || y.name === 'Desc' || y.name === 'IC') return;
			var d = sep(x.lon, y.lon);
			for (var k in ASPECTS) {
				var orb = Math.abs(d - ASPECTS[k].angle);
				if (orb <= ASPECTS[k].orb) { out.push({ a: x.name, b: y.name, key: k, orb: r4(orb) }); break; }
			}
		});
	});
	return out;
}

function byName(objs, name) { return objs.filter(function (o) { return o.name === name; })[0]; }

// ---- reading the app's inputs ----------------------------------------------------------------

// "GMT+08:00", "+08:00", "8", "-5" → minutes east of UTC
function parseTz(s) {
	var m = /^([+-]?)(\d{1,2})(?::?(\d{2}))?$/.exec(String(s == null ? '' : s).replace(/GMT|UTC|[()\s]/gi, ''));
	if (!m) return null;
	return (m[1] === '-' ? -1 : 1) * (parseInt(m[2], 10) * 60 + (m[3] ? parseInt(m[3], 10) : 0));
}

// "yyyy-MM-dd HH:mm[:ss]" at a time zone → epoch milliseconds
function parseDate(s, tz) {
	var m = /^(\d{4})-(\d{1,2})-(\d{1,2})(?:[ T](\d{1,2}):(\d{1,2})(?::(\d{1,2}))?)?/.exec(String(s || '').trim());
	var off = parseTz(tz);
	if (!m || off === null) return null;
	return Date.UTC(+m[1], +m[2] - 1, +m[3], +(m[4] || 0), +(m[5] || 0), +(m[6] || 0)) - off * 60000;
}

function place(date, tz, lon, lat) {
	var ms = parseDate(date, tz), x = parseFloat(lon), y = parseFloat(lat);
	if (ms === null || isNaN(x) || isNaN(y)) return null;
	return { ms: ms, lon: x, lat: y };
}

// ---- the chart answer ------------------------------------------------------------------------

function objOut(o, i) {
	return { id: String(i + 1), name: o.name, position: fmtPos(o.lon), speed: String(o.speed),
		prograde: String(!o.retro), longitude: String(o.lon) };
}

// who: pre = how each text begins, a/b = whose objects (planetA/planetB), house = whose houses
function answer(ms, objs, cusps, aspects, ext, who) {
	var res = {
		date: String(ms),
		houses: cusps.map(fmtPos),
		houseLongitudes: cusps,
		objects: objs.map(objOut),
		aspects: aspects.map(function (a) {
			var k = ASPECTS[a.key];
			return { name: k.name, angle: String(k.angle), influence: k.influence, orb: String(a.orb),
				planetA: a.a, planetB: a.b,
				comment: who.pre + who.a + CN[a.a] + '（' + MEANING[a.a] + '）与' + who.b + CN[a.b] + '（' + MEANING[a.b] + '）成'
					+ k.name + '，容许度' + a.orb.toFixed(1) + '°：两者' + k.text + '。' };
		}),
		comment: {
			pcs: objs.map(function (o) {
				var s = Math.floor(norm(o.lon) / 30);
				return { planet: o.name.toLowerCase(), plaName: o.name, cons: String(s),
					desc: who.pre + who.a + CN[o.name] + '落在' + SIGN_CN[s] + '：' + MEANING[o.name] + '表现得' + SIGN_STYLE[s] + '。' };
			}),
			phs: objs.map(function (o) {
				var h = houseOf(o.lon, cusps);
				return { planet: o.name.toLowerCase(), plaName: o.name, house: String(h),
					desc: who.pre + who.a + CN[o.name] + '落在' + who.house + '第' + (h + 1) + '宫：' + MEANING[o.name]
						+ '主要体现在' + HOUSE_THEME[h] + '方面。' };
			})
		}
	};
	if (ext) res.extObjects = ext.map(objOut);
	return res;
}

var ONE = { pre: '', a: '', b: '', house: '' };
var TWO = { pre: '', a: '$$user1$$的', b: '$$user2$$的', house: '' };

// the moment whose chart is progressed to the time `at`: a day for a year, or for a month
function progressed(birth, at, sub) {
	var unit = sub === 'month' ? 27.321661 * DAY : 365.2422 * DAY;
	return Math.round(birth + (at - birth) / unit * DAY);
}

// the last moment at or before `at` when the Sun (Moon) comes back to its natal longitude
function returnTime(target, at, body, lat, lon) {
	var key = body === 'moon' ? 'Moon' : 'Sun', rate = body === 'moon' ? 13.176 : 0.9856;
	var lonAt = function (t) { return byName(chart(t, lat, lon).objs, key).lon; };
	var t = at - norm(lonAt(at) - target) / rate * DAY;
	for (var i = 0; i < 30; i++) {
		var o = byName(chart(t, lat, lon).objs, key), d = norm(o.lon - target + 180) - 180;
		if (Math.abs(d) < 0.0002) break;
		t = Math.round(t - d / (o.speed || rate) * DAY);
	}
	return t;
}

function astroChart(p) {
	var A = place(p.date, p.timezone, p.longitude, p.latitude);
	if (!A) return { err: '排盘参数错误' };
	var natal = chart(A.ms, A.lat, A.lon), type = p.chartType || '';
	if (!p.dateB) {
		return type ? { err: '缺少第二个时间' } : answer(A.ms, natal.objs, natal.cusps, natal.aspects, null, ONE);
	}
	var B = place(p.dateB, p.timezoneB || p.timezone, p.longitudeB || p.longitude, p.latitudeB || p.latitude);
	if (!B) return { err: '排盘参数错误' };
	var c, objs;
	switch (type) {
	case '': // comparison (two people) or transit: A inside, B outside
		c = chart(B.ms, B.lat, B.lon);
		return answer(A.ms, natal.objs, natal.cusps, aspectsOf(natal.objs, c.objs), c.objs, TWO);
	case 'composite': // midpoints of the two charts
		c = chart(B.ms, B.lat, B.lon);
		objs = natal.objs.map(function (o) {
			var q = byName(c.objs, o.name);
			return { name: o.name, lon: r4(mid(o.lon, q.lon)), speed: r4((o.speed + q.speed) / 2), retro: o.retro && q.retro };
		});
		var asc = byName(objs, 'Asc').lon;
		byName(objs, 'Desc').lon = r4(norm(asc + 180)); // Desc, IC opposite Asc, MC
		byName(objs, 'IC').lon = r4(norm(byName(objs, 'MC').lon + 180));
		var cusps = natal.cusps.map(function (x, i) {
			return r4(norm(asc + (norm(x - natal.cusps[0]) + norm(c.cusps[i] - c.cusps[0])) / 2));
		});
		cusps[0] = asc;
		return answer(Math.round((A.ms + B.ms) / 2), objs, cusps, aspectsOf(objs, objs, true), null,
			{ pre: '$$user1$$与$$user2$$的组合盘中，', a: '', b: '', house: '' });
	case 'timespace': // the chart of the midpoint in time and in space
		c = chart(Math.round((A.ms + B.ms) / 2), (A.lat + B.lat) / 2, norm(mid(norm(A.lon), norm(B.lon)) + 180) - 180);
		return answer(c.ms, c.objs, c.cusps, c.aspects, null, { pre: '$$user1$$与$$user2$$的时空盘中，', a: '', b: '', house: '' });
	case 'synastry': // B's objects in A's houses
		c = chart(B.ms, B.lat, B.lon);
		return answer(B.ms, c.objs, natal.cusps, c.aspects, null, { pre: '', a: '$$user2$$的', b: '$$user2$$的', house: '$$user1$$的' });
	case 'progress': // progressed chart at the birth place
		c = chart(progressed(A.ms, B.ms, p.chartSubType), A.lat, A.lon);
		return answer(c.ms, c.objs, c.cusps, c.aspects, null, ONE);
	case 'progresscom': // natal inside, progressed outside
		c = chart(progressed(A.ms, B.ms, p.chartSubType), A.lat, A.lon);
		return answer(A.ms, natal.objs, natal.cusps, aspectsOf(natal.objs, c.objs), c.objs, { pre: '', a: '本命', b: '推运', house: '' });
	case 'transreturn': // solar or lunar return at place B; date = its time in epoch ms
		var body = p.chartSubType === 'moon' ? 'moon' : 'sun';
		c = chart(returnTime(byName(natal.objs, body === 'moon' ? 'Moon' : 'Sun').lon, B.ms, body, B.lat, B.lon), B.lat, B.lon);
		return answer(c.ms, c.objs, c.cusps, c.aspects, null, ONE);
	}
	return { err: '不支持的星盘类型' };
}

// ---- accounts, contacts, photos --------------------------------------------------------------

var data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
var users = data.users, contacts = data.contacts, onoffs = data.onoffs;
var sessions = {}, photos = {};
var nextId = 100;
var BIRTH = ['birthdt', 'birthtm', 'birthtz', 'birthlg', 'birthla'];

// the user's sun and moon, and a weight for each sign from where the chart's objects fall
function constellation(u) {
	var A = place(u.birthdt + ' ' + (u.birthtm || '12:00:00'), u.birthtz, u.birthlg, u.birthla);
	if (!A) return undefined;
	var c = chart(A.ms, A.lat, A.lon), weights = [0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0], total = 0;
	c.objs.forEach(function (o) {
		if (WEIGHT[o.name]) { weights[Math.floor(o.lon / 30)] += WEIGHT[o.name]; total += WEIGHT[o.name]; }
	});
	return { sun: byName(c.objs, 'Sun').lon, moon: byName(c.objs, 'Moon').lon, weights: weights,
		pers: weights.map(function (w) { return Math.round(w / total * 1000) / 10; }) };
}

function personOut(u, fields) {
	var o = {};
	fields.concat(BIRTH, ['gender', 'photo']).forEach(function (k) { if (u[k] != null && u[k] !== '') o[k] = String(u[k]); });
	o.constellation = constellation(u);
	return o;
}

function userOut(u) {
	var o = personOut(u, ['id', 'acc', 'email']);
	o.vendors = u.vendors.map(function (v, i) { return { id: String(i + 1), userid: u.id, openid: v.openid, vendor: v.vendor }; });
	return { user: o };
}

function findUser(id) { return users.filter(function (u) { return u.id === String(id); })[0]; }
function same(a, b) { return String(a || '').toLowerCase() === String(b || '').toLowerCase(); }
function photoPath(p) { return photos[p] ? '/photo/' + p : p; }
function copyFields(to, p, keys) { keys.forEach(function (k) { if (p[k] != null) to[k] = k === 'photo' ? photoPath(p[k]) : p[k]; }); }

function login(u, ctx) {
	var sid = crypto.randomBytes(16).toString('hex');
	sessions[sid] = u.id;
	ctx.headers['Set-Cookie'] = 'JSESSIONID=' + sid + '; Path=/; HttpOnly';
	return userOut(u);
}

function savePhoto(file) {
	var ext = (/\.(\w+)$/.exec(file.filename || '') || [0, 'jpg'])[1].toLowerCase();
	var name = (nextId++) + '.' + ext;
	photos[name] = file;
	return name;
}

function contactOf(p) { return contacts.filter(function (c) { return c.id === String(p.id); })[0]; }

var routes = {
	'/user/registry.do': function (p, ctx) {
		if (!p.acc || !p.pwd) return { err: '用户名和密码不能为空' };
		if (users.some(function (u) { return u.acc === p.acc; })) return { err: '用户名已存在' };
		var u = { id: String(nextId++), acc: p.acc, pwd: p.pwd, email: p.email || '', vendors: [] };
		users.push(u);
		return login(u, ctx);
	},
	'/user/login.do': function (p, ctx) {
		var u = users.filter(function (x) { return x.acc === p.acc && same(x.pwd, p.pwd); })[0];
		return u ? login(u, ctx) : { err: '用户名或密码错误' };
	},
	'/user/login3.do': function (p, ctx) {
		var u = users.filter(function (x) {
			return x.vendors.some(function (v) { return v.openid === p.openid && v.vendor === p.vendor; });
		})[0];
		return u ? login(u, ctx) : { err: '该第三方账号尚未绑定' };
	},
	'/user/forgotpwd.do': function (p) {
		var u = users.filter(function (x) { return p.email && same(x.email, p.email); })[0];
		return u ? { msg: '重置密码的邮件已发送到' + u.email } : { err: '该邮箱尚未注册' };
	},
	'/user/changepwd.do': function (p, ctx) {
		var u = findUser(sessions[ctx.sid]);
		if (!u) return { err: '请先登录' };
		if (!same(u.pwd, p.oldpwd)) return { err: '原密码错误' };
		if (!p.newpwd) return { err: '新密码不能为空' };
		u.pwd = p.newpwd;
		return {};
	},
	'/user/edit.do': function (p) {
		var u = findUser(p.id);
		if (!u) return { err: '用户不存在' };
		if (p.acc && users.some(function (x) { return x !== u && x.acc === p.acc; })) return { err: '用户名已存在' };
		copyFields(u, p, ['acc', 'gender', 'photo'].concat(BIRTH));
		return {};
	},
	'/user/info.do': function (p) {
		var u = findUser(p.id);
		return u ? userOut(u) : { err: '用户不存在' };
	},
	'/user/vendor/bind.do': function (p) {
		var u = findUser(p.userid);
		if (!u || !p.openid || !p.vendor) return { err: '绑定参数错误' };
		if (users.some(function (x) { return x !== u && x.vendors.some(function (v) { return v.openid === p.openid && v.vendor === p.vendor; }); })) {
			return { err: '该账号已绑定其他用户' };
		}
		u.vendors = u.vendors.filter(function (v) { return v.vendor !== p.vendor; }).concat([{ openid: p.openid, vendor: p.vendor }]);
		return {};
	},
	'/user/vendor/unbind.do': function (p) {
		var u = findUser(p.userid);
		var left = u ? u.vendors.filter(function (v) { return !(v.openid === p.openid && v.vendor === p.vendor); }) : [];
		if (!u || left.length === u.vendors.length) return { err: '尚未绑定该账号' };
		u.vendors = left;
		return {};
	},
	'/user/contact/list.do': function (p) {
		return { contacts: contacts.filter(function (c) { return c.userid === String(p.userid); }).map(function (c) {
			return personOut(c, ['id', 'userid', 'name']);
		}) };
	},
	'/user/contact/add.do': function (p) {
		if (!findUser(p.userid)) return { err: '用户不存在' };
		if (!p.name) return { err: '名称不能为空' };
		// a saved chart (DishesService.saveTodishes) comes without gender: shown as 男, it is no person
		var c = { id: String(nextId++), userid: String(p.userid), gender: '1', chart: !p.gender };
		copyFields(c, p, ['name', 'gender', 'photo'].concat(BIRTH));
		contacts.push(c);
		return { id: c.id };
	},
	'/user/contact/edit.do': function (p) {
		var c = contactOf(p);
		if (!c) return { err: '联系人不存在' };
		copyFields(c, p, ['name', 'gender', 'photo'].concat(BIRTH));
		return { id: c.id };
	},
	'/user/contact/del.do': function (p) {
		var c = contactOf(p);
		if (!c || (p.userid && c.userid !== String(p.userid))) return { err: '联系人不存在' };
		contacts.splice(contacts.indexOf(c), 1);
		return {};
	},
	'/user/contact/checkname.do': function (p, ctx) {
		var uid = sessions[ctx.sid];
		// a person's name is taken; a saved chart keeps its name when edited (its name is checked again)
		var taken = contacts.some(function (c) { return !c.chart && c.name === p.name && (!uid || c.userid === uid); });
		return taken ? { err: '该名称已存在' } : {};
	},
	'/upload/photo.do': function (p, ctx) {
		if (!ctx.files.file) return { err: '没有上传文件' };
		var name = savePhoto(ctx.files.file);
		return { file: name, photo: '/photo/' + name };
	},
	'/user/contact/photo/set.do': function (p, ctx) {
		var c = contactOf(p);
		if (!c) return { err: '联系人不存在' };
		if (!ctx.files.file) return { err: '没有上传文件' };
		var name = savePhoto(ctx.files.file);
		c.photo = '/photo/' + name;
		return { file: name, photo: c.photo };
	},
	'/conf/onoff/get.do': function () { return { onoffs: onoffs }; },
	'/user/gconf/getmd5.do': function (p) {
		var f = confFile(p.filename);
		return f ? { md5: crypto.createHash('md5').update(fs.readFileSync(f)).digest('hex') } : { err: '文件不存在' };
	},
	'/jastro/astro.do': astroChart
};

// gconf/NAME, or gconf/NAME.xls (the app saves the download as NAME.xls)
function confFile(name) {
	if (!name) return null;
	var base = path.join(__dirname, 'gconf', path.basename(String(name)));
	return [base, base + '.xls'].filter(function (f) { return fs.existsSync(f) && fs.statSync(f).isFile(); })[0] || null;
}

// ---- HTTP ------------------------------------------------------------------------------------

function parseMultipart(body, type, params, files) {
	var m = /boundary=(?:"([^"]+)"|([^;]+))/.exec(type);
	if (!m) return;
	var delim = Buffer.from('--' + (m[1] || m[2]).trim()), pos = body.indexOf(delim);
	while (pos >= 0) {
		var start = pos + delim.length, next = body.indexOf(delim, start);
		if (next < 0) break;
		var part = body.slice(start, next), head = part.indexOf('\r\n\r\n');
		if (head >= 0) {
			var headers = part.slice(0, head).toString('utf8'), content = part.slice(head + 4, part.length - 2);
			var name = /name="([^"]*)"/.exec(headers), filename = /filename="([^"]*)"/.exec(headers);
			if (name && filename) {
				files[name[1]] = { filename: filename[1], data: content,
					type: (/Content-Type:\s*([^\r\n]+)/i.exec(headers) || [0, 'application/octet-stream'])[1] };
			} else if (name) {
				params[name[1]] = content.toString('utf8');
			}
		}
		pos = next;
	}
}

function handle(req, res, body) {
	var url = new URL(req.url, 'http://localhost');
	var params = {}, files = {}, ctx = { headers: {}, files: files };
	url.searchParams.forEach(function (v, k) { params[k] = v; });
	var type = req.headers['content-type'] || '';
	if (/multipart\/form-data/i.test(type)) {
		parseMultipart(body, type, params, files);
	} else if (body.length) {
		new URLSearchParams(body.toString('utf8')).forEach(function (v, k) { params[k] = v; });
	}
	var sid = /(?:^|;\s*)JSESSIONID=([^;]+)/.exec(req.headers.cookie || '');
	ctx.sid = sid ? sid[1] : '';

	var photo = /^\/photo\/([\w.]+)$/.exec(url.pathname);
	if (photo) {
		var f = photos[photo[1]];
		res.writeHead(f ? 200 : 404, { 'Content-Type': f ? f.type : 'text/plain' });
		return res.end(f ? f.data : 'not found');
	}
	if (url.pathname === '/user/gconf/get.do') {
		var file = confFile(params.filename);
		res.writeHead(file ? 200 : 404, { 'Content-Type': 'application/octet-stream' });
		return res.end(file ? fs.readFileSync(file) : '');
	}
	var route = routes[url.pathname], out;
	try {
		out = route ? route(params, ctx) : { err: '没有这个接口: ' + url.pathname };
	} catch (e) {
		console.error(e);
		out = { err: '服务器处理出错' };
	}
	ctx.headers['Content-Type'] = 'application/json; charset=utf-8';
	res.writeHead(route ? 200 : 404, ctx.headers);
	res.end(JSON.stringify(out));
}

var port = parseInt(process.argv[2] || process.env.PORT || '8089', 10);
http.createServer(function (req, res) {
	var chunks = [];
	req.on('data', function (c) { chunks.push(c); });
	req.on('end', function () { handle(req, res, Buffer.concat(chunks)); });
}).listen(port, '127.0.0.1', function () {
	console.log('listening on ' + port);
});
