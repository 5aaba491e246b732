# Stand-in for the app's JSON server (not the real one): computes every answer from data.json.
# Start from the repository root: python3 stubs/api/server.py  (address: lien_a_la_une in strings.xml).
# Comments posted while running are kept in memory only.
import datetime as dt, hashlib, html, json, os, re, struct, threading, zlib
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import quote_plus, unquote, unquote_plus, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
STRINGS = os.path.join(HERE, '..', '..', 'src', 'main', 'res', 'values', 'strings.xml')
PAGE_SIZE = 20
SERVER_HOURS_AHEAD = 2  # the server clock runs 2 hours ahead of the device
FOOTBALL = ('ligue1', 'ligue2')


def configured_address():
    for node in ET.parse(STRINGS).getroot().iter('string'):
        if node.get('name') == 'lien_a_la_une':
            url = urlsplit((node.text or '').strip())
            return url.hostname, url.port or (443 if url.scheme == 'https' else 80)
    raise SystemExit('lien_a_la_une not found in ' + STRINGS)


HOST, PORT = configured_address()
BASE = 'http://%s:%d' % (HOST, PORT)
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    D = json.load(f)


def img(name):
    return '%s/img/%s.png' % (BASE, name)


def newest_first(items):
    return sorted(items, key=lambda a: (a['date'], a.get('heure', ''), str(a['id']).zfill(10)), reverse=True)


# ---------------------------------------------------------------- articles
def expand_series(s):
    """Deterministic filler articles built from a template list (one per day, going back); a series
    with a 'video' prefix gives video articles, whose lien is that prefix and their number."""
    teams, last = s['equipes'], dt.date.fromisoformat(s['last_date'])
    for k in range(s['count']):
        a, b = teams[k % len(teams)], teams[(k + 1 + k // len(teams)) % len(teams)]
        words = dict(a=a, b=b, n=k + 1)
        yield dict(id=s['first_id'] + k, sport=s['sport'], categorie=s['categorie'], source=s['source'],
                   date=(last - dt.timedelta(days=k)).isoformat(), heure=s['heure'], lien='%s%03d' % (s['video'], k) if 'video' in s else '',
                   titre=s['titres'][k % len(s['titres'])].format(**words), resume=s['resume'].format(**words))


def public_article(a):
    out = {k: a.get(k, '') for k in ('id', 'titre', 'resume', 'date', 'heure', 'source', 'lien', 'categorie')}
    out['content'] = a.get('content') or '<p><b>%s</b></p><p>%s</p>' % (
        html.escape(a['titre'], False), html.escape(a['resume'], False))
    out['photo_news'] = img('news_%s' % a['id'])
    out['photo_news_large'] = img('news_%s_large' % a['id'])
    out['sport_categorie'] = a['sport']
    if a.get('athletes'):
        out['sportif_associe'] = [dict(D['athletes'][str(i)], id_sportif=str(i), id_news=str(a['id']),
                                       photo=img('sportif_%s' % i)) for i in a['athletes']]
    return out


ARTICLES = newest_first(D['articles'] + [a for s in D['series'] for a in expand_series(s)])
SPORTS = {a['sport'] for a in ARTICLES if a['sport'] != 'null'}


def rubriques(segment):
    """'null' or '' -> None (all); '("Foot","Lamb")' -> ['Foot', 'Lamb']."""
    segment = unquote(segment).strip()
    if segment in ('', 'null'):
        return None
    return re.findall(r'"([^"]*)"', segment) or [segment.strip('()')]


def article_page(offset, rubrique, videos_only):
    offset, wanted = max(0, int(unquote(offset))), rubriques(rubrique)
    found = [a for a in ARTICLES if (wanted is None or a['sport'] in wanted) and (a['lien'] or not videos_only)]
    return [public_article(a) for a in found[offset:offset + PAGE_SIZE]]


def related(article_id):
    article_id = unquote(article_id)
    me = next((a for a in ARTICLES if str(a['id']) == article_id), {'id': None, 'sport': None})
    return [public_article(a) for a in ARTICLES if a['sport'] == me['sport'] and a is not me][:5]


def athlete_news(categorie, athlete_id):
    categorie, athlete_id = unquote(categorie), unquote(athlete_id)
    return [public_article(a) for a in ARTICLES
            if athlete_id in [str(i) for i in a.get('athletes', [])]
            and (categorie not in SPORTS or a['sport'] == categorie)]


# ---------------------------------------------------------------- comments
COMMENTS = [dict(c) for c in D['comments']]  # comment text stored decoded
COMMENTS_LOCK = threading.Lock()


def page_comments(page_id):
    with COMMENTS_LOCK:
        found = sorted((c for c in COMMENTS if c['page_id'] == page_id), key=lambda c: c['dated'])
    # like Java's URLEncoder.encode(text, "ISO-8859-1"); characters outside Latin-1 become '?'
    return [dict(actual_date=c['dated'], dated=c['dated'], email=c['email'], name=c['name'], page_id=c['page_id'],
                 comment=quote_plus(c['comment'], safe='*', encoding='latin-1', errors='replace'))
            for c in found]


def post_comment(name, mail, comment, page_id):
    now = dt.datetime.now() + dt.timedelta(hours=SERVER_HOURS_AHEAD)
    entry = dict(name=unquote_plus(name), email=unquote_plus(mail), page_id=unquote_plus(page_id),
                 comment=unquote_plus(comment, encoding='latin-1'), dated=now.strftime('%Y-%m-%d %H:%M:%S'))
    with COMMENTS_LOCK:
        COMMENTS.append(entry)
    return page_comments(entry['page_id'])


# ---------------------------------------------------------------- matches and tables
def clean_label(label):
    """The app's cleaning of a matchday label: é/è -> e, space -> %20 (arrives decoded as a space)."""
    return label.replace('é', 'e').replace('è', 'e')


MATCHES = {m['id']: (league, day['journee'], m)
           for league, days in D['leagues'].items() for day in days for m in day['matches']}


def score(m):
    """Football scores are counted from the scorers; basketball scores are stored."""
    if 'score' in m:
        return m['score']
    return [sum(1 for b in m['buts'] if b[0] == side) for side in 'dv']


def logo_path(team):
    slug = D['clubs'][team][1]
    return '/logos/%s.png' % slug if slug else 'null'


def public_match(m):
    home, away = score(m)
    return dict(id=m['id'], date=m['date'], heure=m['heure'], stade=m['stade'],
                equipe_domicile=m['d'], logo_domcile=logo_path(m['d']),
                equipe_visiteur=m['v'], logo_visiteur=logo_path(m['v']),
                score_domicile=str(home), score_visiteur=str(away))


def matchdays(league):
    return [{'journee': day['journee']} for day in D['leagues'][league]]


def matches(league, label):
    wanted = clean_label(unquote(label))
    for day in D['leagues'][league]:
        if clean_label(day['journee']) == wanted:
            return [public_match(m) for m in day['matches']]
    return []


def match_scorers(match_id):
    m = MATCHES.get(int(unquote(match_id)), (None, None, {'buts': []}))[2]
    return [dict(id=str(m['id'] * 100 + i + 1), butteur=' '.join(D['joueurs'][key]), equipe=m[side], minute=str(minute), type=kind)
            for i, (side, key, minute, kind) in enumerate(m.get('buts', []))]


def standings(key):
    league = key.split('/')[0]
    basket = league.startswith('basket')
    rows = []
    for team in D['pools'][key]:
        g = n = p = scored = conceded = 0
        for day in D['leagues'][league]:
            for m in day['matches']:
                if team not in (m['d'], m['v']):
                    continue
                mine, theirs = score(m) if team == m['d'] else score(m)[::-1]
                scored, conceded = scored + mine, conceded + theirs
                g, n, p = g + (mine > theirs), n + (mine == theirs), p + (mine < theirs)
        club_id, slug = D['clubs'][team]
        joue = g + n + p
        if basket:  # FIBA points: 2 for a win, 1 for a loss
            rows.append(dict(id_club=club_id, nom_club=team, point=2 * g + p, joue=joue, gagne=g, perdu=p,
                             pourcentage='%.2f' % (100.0 * g / joue if joue else 0), diff=scored - conceded))
        else:
            rows.append(dict(id_club=club_id, nom_club=team, logo_club=img('club_' + slug) if slug else 'null',
                             point=3 * g + n, butP=scored, butC=conceded, joue=joue, gagne=g, nul=n, perdu=p,
                             goal_diff=scored - conceded))
    diff = 'diff' if basket else 'goal_diff'
    return sorted(rows, key=lambda r: (-r['point'], -r[diff], r['nom_club']))


def null_text(value):
    return 'null' if value is None else value


def top_scorers():
    rows = []
    for pid, prenom, nom, club, ldc, el, coupe, championnat in D['top_scorers']:
        total = sum(v for v in (ldc, el, coupe, championnat) if v is not None)
        rows.append(dict(id_joueur=pid, prenom_joueur=prenom, nom_joueur=nom, club=null_text(club), ldc=null_text(ldc),
                         el=null_text(el), coupe=null_text(coupe), championnat=null_text(championnat), total=total,
                         photo=img('buteur_%d' % pid)))
    return sorted(rows, key=lambda r: (-r['total'], r['nom_joueur']))


def latest_scorers():
    """One row per (football match, scorer), newest match first."""
    rows = []
    for match_id, (league, journee, m) in sorted(MATCHES.items(), reverse=True,
                                                 key=lambda e: (e[1][2]['date'], e[1][2]['heure'], e[0])):
        if league not in FOOTBALL:
            continue
        goals = {}
        for _, key, _, _ in m['buts']:
            goals[key] = goals.get(key, 0) + 1
        home, away = score(m)
        for i, (key, count) in enumerate(goals.items()):
            prenom, nom = D['joueurs'][key]
            rows.append(dict(id=str(match_id * 100 + i + 1), prenom=prenom, nom=nom, photo=img('joueur_' + key),
                             journee=journee, nombre_but=str(count), match='%s - %s' % (m['d'], m['v']),
                             score='%d-%d' % (home, away), date=m['date']))
    return rows


def lamb_results():
    fighters = D['lamb']['lutteurs']
    rows = [dict(id=cid, date=date, stade=stade, nom_lutteur1=fighters[str(a)][0], nom_lutteur2=fighters[str(b)][0],
                 gagnant=fighters[str(a if winner == 1 else b)][0],
                 photo_lutteur1=img('lutteur_%d' % a), photo_lutteur2=img('lutteur_%d' % b))
            for cid, date, stade, a, b, winner in D['lamb']['combats']]
    return newest_first(rows)


def lamb_standings():
    rows = []
    for fid, (nom, ecurie, v, d, n, sv) in D['lamb']['lutteurs'].items():
        combats = v + d + n + sv
        rows.append(dict(id_lutteur=int(fid), nom_lutteur=nom, ecurie=null_text(ecurie), combat=combats, victoire=v,
                         defaite=d, nul=n, sans_verdict=sv, point=3 * v + n + sv,  # draw / no verdict: 1 point
                         rendement='%.2f' % (100.0 * v / combats if combats else 0), photo=img('lutteur_%s' % fid)))
    return sorted(rows, key=lambda r: (-r['point'], -r['victoire'], r['nom_lutteur']))


# ---------------------------------------------------------------- images
def placeholder_png(name, size=32):
    """A solid-colour square PNG whose colour is derived from the name."""
    rgb = hashlib.md5(name.encode('utf-8')).digest()[:3]
    raw = (b'\x00' + rgb * size) * size

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


# ---------------------------------------------------------------- routing
ROUTES = {  # (first segment after /api/, number of segments after it) -> handler taking raw segments
    ('news', 3): lambda off, _, rub: article_page(off, rub, False),
    ('videos', 3): lambda off, _, rub: article_page(off, rub, True),
    ('related', 1): related,
    ('athlete_news', 2): athlete_news,
    ('comments', 1): lambda pid: page_comments(unquote_plus(pid)),
    ('comment', 4): post_comment,
    ('matchdays', 1): lambda league: matchdays(unquote(league)),
    ('matches', 2): lambda league, label: matches(unquote(league), label),
    ('match_scorers', 1): match_scorers,
    ('standings', 1): lambda league: standings(unquote(league)),
    ('standings', 2): lambda league, pool: standings(unquote(league) + '/' + unquote(pool)),
    ('top_scorers', 0): top_scorers,
    ('latest_scorers', 0): latest_scorers,
    ('lamb', 1): lambda what: {'results': lamb_results, 'standings': lamb_standings}[what](),
}


def answer(path):
    """Returns (content type, body bytes) or None for an unknown path."""
    segments = urlsplit(path).path.split('/')[1:]
    if len(segments) == 2 and segments[0] == 'img' and re.fullmatch(r'[\w.-]+\.png', segments[1]):
        return 'image/png', placeholder_png(unquote(segments[1])[:-4])
    if len(segments) < 2 or segments[0] != 'api':
        return None
    handler = ROUTES.get((segments[1], len(segments) - 2))
    if handler is None:
        return None
    try:
        data = handler(*segments[2:])
    except (KeyError, ValueError):  # unknown league, pool, fighter list or non-numeric id
        return None
    return 'application/json; charset=utf-8', json.dumps(data, ensure_ascii=False).encode('utf-8')


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        result = answer(self.path)
        status, kind, body = (200,) + result if result else (404, None, b'')
        self.send_response(status)
        if kind:
            self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    print('API stand-in on %s (Ctrl-C to stop)' % BASE, flush=True)
    try:
        ThreadingHTTPServer((HOST, PORT), Handler).serve_forever()
    except KeyboardInterrupt:
        pass
