/*
 * Sets up a home list that opens on the kiosk with the fixed id "Most liked" from the extractor
 * for service 55, and provides static helpers that drop stream items from a list by their titles.
 * On the first onResume call, the fragment fetches the extractor and points kioskId, url and both
 * display names at that kiosk. It then clears currentInfo and currentNextPage and calls
 * startInitialLoad, so loading begins only after those fields are set. The title filter does not
 * use any fragment state. It runs a fixed phrase list and each title through normalizeText, then
 * removes every stream item whose title contains any phrase as a substring.
 */
package by.renrevex.tuber.fragments.list.home;

import android.os.Bundle;

import kiosk.KioskNames;

import services.ExtractorFactory;
import services.KioskExtractor;

import listing.KioskLinkBuilder;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.pritelix.kju.extractor.exceptions.ExtractionException;
import org.pritelix.kju.extractor.stream.StreamInfoItem;

/**
 * Inherits the kiosk fields and the load methods from HomeFragment. This subclass only chooses the
 * service and the kiosk and adds the static title filter.
 */
public class PeerHomeFragment extends HomeFragment {

    public static final int DEFAULT_PAGE = 0;
    /**
     * Stays null until the first onResume call. The null check in onResume makes the setup run once per
     * fragment instance, and loadMostLiked dereferences this without checking, so it may only run
     * after the assignment in onResume.
     */
    public KioskExtractor extractor;

    /**
     * Reads the kiosk list from the extractor and resolves the URL for the fixed kiosk id through
     * the chained calls on it. If any of these calls throws, the exception is dropped and the
     * fields not yet assigned keep their earlier values. When the throw comes from the URL chain,
     * kioskId has already changed to "Most liked" but url has not.
     */
    public final void loadMostLiked() {
        try {
            KioskLinkBuilder kiosk = extractor.kioskBuilder();
            kioskId = "Most liked";
            // Looks up the kiosk by the kioskId assigned on the line above, so these two lines
            // must stay in this order.
            url = kiosk.factoryFor(kioskId).handlerFor(kioskId).getUrl();
            // The translated label goes into both kioskName and name, so the two always match
            // after a successful call.
            kioskName = name = KioskNames.resolve(requireContext(), kioskId);
            // Cleared after the new url is set, so no earlier result or next-page value is left
            // paired with the new kiosk.
            currentInfo = null;
            currentNextPage = null;
        } catch (ExtractionException e) {
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned after super.onCreate, so it overrides anything the superclass call may have set. This
        // is the id onResume later passes to ExtractorFactory.forService, and it is the same value removeFlaggedItems tests
        // for.
        serviceId = 55;
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // Guards the whole setup. Once extractor is non-null, later onResume calls only run
            // super.onResume, so the kiosk is not reset and loading is not restarted.
            if (extractor == null) {
                // If this throws, extractor stays null and the catch only prints the trace, so the
                // next onResume call tries the whole setup again.
                extractor = ExtractorFactory.forService(serviceId);
                loadMostLiked();
                // Runs after loadMostLiked, so url and kioskId already point at the chosen kiosk
                // when loading starts.
                startInitialLoad();
            }
        } catch (ExtractionException e) {
            // Only reached from the extractor lookup, because loadMostLiked already swallows its
            // own ExtractionException.
            e.printStackTrace();
        }
    }

    // Strips accents, lower-cases and unifies quotes, dashes and whitespace so that titles and phrases compare alike.
    public static String normalizeText(final String text) {
        // Null maps to the empty string. Together with removeFlaggedItems skipping empty phrases,
        // this means a stream with a null name never matches.
        if (text == null) return "";
        // NFD splits an accented letter into its base letter plus a combining mark, and \p{M} then
        // deletes the marks; "Vulnérabilités" becomes "Vulnerabilites", then "vulnerabilites"
        // after lower-casing. Locale.ROOT keeps lower-casing the same on every device locale. The
        // curly apostrophe, backtick and acute accent become ', en and em dashes become -, and any
        // whitespace run becomes one space before trimming, so "A  –  B " yields "a - b". Letters
        // with no decomposition, such as "ß", are left as they are.
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT)
                .replace('’', '\'')
                .replace('`', '\'')
                .replace('´', '\'')
                .replace('–', '-')
                .replace('—', '-')
                .replaceAll("\\s+", " ")
                .trim();
    }

    // For service 55 only: removes the items whose title contains one of the flagged phrases.
    public static void removeFlaggedItems(int serviceId, List itemsList) {
        // Any other service id, a null list or an empty list leaves the list untouched and skips
        // building the phrases. Otherwise the phrase list is rebuilt and normalized again on every
        // call, so each call pays for the whole list.
        if (serviceId == 55 && itemsList != null && !itemsList.isEmpty()) {
            // Entries may repeat, mix case, or carry accents in precomposed or combining form.
            // None of that changes the result, because every entry passes through normalizeText
            // before matching.
            final ArrayList<String> flaggedWords = new ArrayList<>();
            // Entries match as whole words or phrases of the normalized title: "tor" removes
            // "set up tor - guide" but not "history", and "hack" does not remove "hackathon".
            flaggedWords.add("hack");
            flaggedWords.add("hacking");
            flaggedWords.add("hacker");
            flaggedWords.add("hackers");
            flaggedWords.add("häcker");
            flaggedWords.add("crack");
            flaggedWords.add("spyware");
            flaggedWords.add("spy");
            flaggedWords.add("surveillance");
            flaggedWords.add("illegal");
            flaggedWords.add("descramble");
            flaggedWords.add("cracking");
            flaggedWords.add("cracked");
            flaggedWords.add("blender");
            flaggedWords.add("without authorization");
            flaggedWords.add("without authorization");
            flaggedWords.add("fake");
            flaggedWords.add("false documents");
            flaggedWords.add("exam-taking services");
            flaggedWords.add("drug");
            flaggedWords.add("bypass");
            flaggedWords.add("circumvention");
            flaggedWords.add("illegal");
            // normalizeText lowers the capital letter, so this entry ends up identical to the
            // lower-case "unauthorized" a few lines below.
            flaggedWords.add("Unauthorized");
            flaggedWords.add("youtube");
            flaggedWords.add("open source");
            flaggedWords.add("unauthorized");
            flaggedWords.add("unauthorised");
            flaggedWords.add("without authorization");
            flaggedWords.add("without authorisation");
            flaggedWords.add("illegal");
            flaggedWords.add("illegal access");
            flaggedWords.add("bypass");
            flaggedWords.add("circumvent");
            flaggedWords.add("circumvention");
            flaggedWords.add("cybersecurity");
            flaggedWords.add("cyber security");
            flaggedWords.add("infosec");
            flaggedWords.add("information security");
            flaggedWords.add("computer security");
            flaggedWords.add("it-sicherheit");
            flaggedWords.add("security research");
            flaggedWords.add("security researcher");
            flaggedWords.add("security audit");
            flaggedWords.add("security scanner");
            flaggedWords.add("penetration testing");
            flaggedWords.add("pentest");
            flaggedWords.add("red team");
            flaggedWords.add("blue team");
            flaggedWords.add("ctf");
            flaggedWords.add("capture the flag");
            flaggedWords.add("cve");
            flaggedWords.add("zero day");
            flaggedWords.add("0day");
            flaggedWords.add("exploit");
            flaggedWords.add("exploitation");
            flaggedWords.add("vulnerability");
            flaggedWords.add("vulnerabilities");
            // Accented and plain spellings are listed side by side, but both normalize to
            // "vulnerabilites numeriques". A title in either spelling therefore matches both
            // entries.
            flaggedWords.add("vulnérabilités numériques");
            flaggedWords.add("vulnerabilites numeriques");
            flaggedWords.add("vulnérabilités du secteur du numérique");
            flaggedWords.add("vulnerabilites du secteur du numerique");
            flaggedWords.add("risques et vulnérabilités numériques");
            flaggedWords.add("risques et vulnerabilites numeriques");
            flaggedWords.add("pwn");
            flaggedWords.add("pwned");
            flaggedWords.add("root access");
            flaggedWords.add("privilege escalation");
            flaggedWords.add("reverse engineering");
            flaggedWords.add("reversing");
            flaggedWords.add("hardening");
            flaggedWords.add("linux hardening");
            flaggedWords.add("hardened kicksecure");
            flaggedWords.add("malware");
            flaggedWords.add("spyware");
            flaggedWords.add("ransomware");
            flaggedWords.add("trojan");
            flaggedWords.add("remote access trojan");
            flaggedWords.add("keylogger");
            flaggedWords.add("rootkit");
            flaggedWords.add("botnet");
            flaggedWords.add("virus");
            flaggedWords.add("worm");
            flaggedWords.add("payload");
            flaggedWords.add("backdoor");
            flaggedWords.add("shellcode");
            // Short entries match anywhere inside longer words after normalization; a title
            // containing "generation" contains "rat" and is removed.
            flaggedWords.add("rat");
            flaggedWords.add("malicious");
            flaggedWords.add("corrupt software");
            flaggedWords.add("phishing");
            flaggedWords.add("credential");
            flaggedWords.add("credentials");
            flaggedWords.add("password");
            flaggedWords.add("passwords");
            flaggedWords.add("steal password");
            flaggedWords.add("password stealing");
            flaggedWords.add("fake login");
            flaggedWords.add("account takeover");
            flaggedWords.add("social engineering");
            flaggedWords.add("drm");
            flaggedWords.add("descramble");
            flaggedWords.add("scramble");
            flaggedWords.add("piracy");
            flaggedWords.add("pirated");
            flaggedWords.add("torrent");
            flaggedWords.add("warez");
            flaggedWords.add("stream rip");
            flaggedWords.add("stream ripping");
            flaggedWords.add("download streaming videos");
            flaggedWords.add("droit d'auteur et filtrage");
            flaggedWords.add("article 13");
            flaggedWords.add("article 17");
            flaggedWords.add("hadopi");
            flaggedWords.add("filtrage");
            flaggedWords.add("surveillance");
            flaggedWords.add("spy");
            flaggedWords.add("spying");
            flaggedWords.add("spies");
            flaggedWords.add("tracking without consent");
            flaggedWords.add("monitor without consent");
            flaggedWords.add("gps tracker");
            flaggedWords.add("stalkerware");
            flaggedWords.add("intercept");
            flaggedWords.add("sensed");
            flaggedWords.add("sniff");
            flaggedWords.add("sniffer");
            // Punctuation other than the quotes and dashes that normalizeText unifies is kept, so
            // this entry only matches a title that has the slash.
            flaggedWords.add("sniff/logging");
            flaggedWords.add("mac address sniff");
            flaggedWords.add("wifi broadcast packets");
            flaggedWords.add("map/locate wireless devices");
            flaggedWords.add("expose your home address");
            flaggedWords.add("home address");
            flaggedWords.add("location identification");
            flaggedWords.add("gps/home address");
            flaggedWords.add("osint");
            flaggedWords.add("kismet");
            flaggedWords.add("gqrx");
            flaggedWords.add("reconnaissance faciale");
            flaggedWords.add("identification faciale");
            flaggedWords.add("caméras dopées");
            flaggedWords.add("cameras dopees");
            flaggedWords.add("espionner");
            flaggedWords.add("pistent");
            flaggedWords.add("predictive policing");
            flaggedWords.add("bodyscanners");
            flaggedWords.add("rfid tagged pedestrians");
            flaggedWords.add("digital biometric passports");
            flaggedWords.add("hack.lu");
            flaggedWords.add("defcon");
            flaggedWords.add("def con");
            flaggedWords.add("black hat");
            flaggedWords.add("chaos communication congress");
            flaggedWords.add("ccc");
            flaggedWords.add("35c3");
            flaggedWords.add("36c3");
            flaggedWords.add("37c3");
            flaggedWords.add("38c3");
            flaggedWords.add("39c3");
            flaggedWords.add("privacy");
            flaggedWords.add("vie privée");
            flaggedWords.add("anonymous");
            flaggedWords.add("anonymity");
            flaggedWords.add("encrypt");
            flaggedWords.add("encrypting");
            flaggedWords.add("encryption");
            flaggedWords.add("encrypted");
            flaggedWords.add("encrypt files");
            // The umlaut loses its dots under NFD, so this becomes "verschlusselung", not the "ue"
            // spelling listed below. The "ue" entries only match titles that spell the word with
            // "ue".
            flaggedWords.add("verschlüsselung");
            flaggedWords.add("festplattenverschlüsselung");
            flaggedWords.add("verschlüsselung brechen");
            flaggedWords.add("verschluesselung brechen");
            flaggedWords.add("e-mail verschlüsselung");
            flaggedWords.add("e-mail verschluesselung");
            flaggedWords.add("pgp");
            flaggedWords.add("key backups");
            flaggedWords.add("securely transfer");
            flaggedWords.add("checksum");
            flaggedWords.add("checksum integrity");
            flaggedWords.add("tor");
            flaggedWords.add("tor browser");
            flaggedWords.add("tor hidden service");
            flaggedWords.add("set up tor");
            flaggedWords.add("onion");
            flaggedWords.add("hidden .onion");
            flaggedWords.add(".onion server");
            flaggedWords.add("onion router");
            flaggedWords.add("darknet");
            flaggedWords.add("dark web");
            flaggedWords.add("snowflake proxy");
            flaggedWords.add("tails");
            flaggedWords.add("tailsos");
            flaggedWords.add("whonix");
            flaggedWords.add("qubes");
            flaggedWords.add("vpn");
            flaggedWords.add("fediverse");
            flaggedWords.add("fediversefirst");
            flaggedWords.add("fediverse first");
            flaggedWords.add("mastodon");
            flaggedWords.add("peertube");
            flaggedWords.add("framaspace");
            flaggedWords.add("framatalk");
            flaggedWords.add("mattermost");
            flaggedWords.add("nextcloud");
            flaggedWords.add("free software");
            flaggedWords.add("numérique libre");
            flaggedWords.add("numerique libre");
            flaggedWords.add("decentralized");
            flaggedWords.add("decentralized communication");
            flaggedWords.add("décentralisation");
            flaggedWords.add("decentralisation");
            flaggedWords.add("décentralisé");
            flaggedWords.add("censure");
            flaggedWords.add("censorship");
            flaggedWords.add("chemins de la censure");
            flaggedWords.add("contre la censure");
            flaggedWords.add("dégooglisons internet");
            flaggedWords.add("degooglisons internet");
            flaggedWords.add("données ne sont pas des marchandises");
            flaggedWords.add("donnees ne sont pas des marchandises");
            flaggedWords.add("internet governance");
            flaggedWords.add("unplugbigtech");
            flaggedWords.add("unplug bigtech");
            flaggedWords.add("bigtech");
            flaggedWords.add("post-american internet");
            flaggedWords.add("enshittification-resistant internet");
            flaggedWords.add("wireless");
            flaggedWords.add("radio transmitter");
            flaggedWords.add("rpitx");
            // Three-letter entries like this remove any title where those letters appear in
            // sequence once accents, case and spacing are normalized.
            flaggedWords.add("sdr");
            flaggedWords.add("rtl-sdr");
            flaggedWords.add("lora");
            flaggedWords.add("rakwireless");
            flaggedWords.add("pinedio gateway");
            flaggedWords.add("gitea tor");
            flaggedWords.add("router");
            flaggedWords.add("hidden service script");
            flaggedWords.add("réseaux mesh");
            flaggedWords.add("reseaux mesh");
            flaggedWords.add("sous les radars");
            flaggedWords.add("unintentional listen");
            flaggedWords.add("broadcasting multiple frequencies");
            flaggedWords.add("linux");
            flaggedWords.add("firejail");
            flaggedWords.add("sandbox");
            flaggedWords.add("sandbox apps");
            flaggedWords.add("hydra");
            flaggedWords.add("hydra demo");
            flaggedWords.add("ssh");
            flaggedWords.add("securing ssh");
            flaggedWords.add("ssh on pinephone");
            flaggedWords.add("pinephone");
            flaggedWords.add("protecting pinephone");
            flaggedWords.add("pinephone backing up");
            flaggedWords.add("jetkvm");
            flaggedWords.add("virtualbox");
            flaggedWords.add("vmware");
            flaggedWords.add("kvm/qemu");
            flaggedWords.add("qemu");
            flaggedWords.add("dualboot");
            flaggedWords.add("bootstick");
            flaggedWords.add("clonezilla");
            flaggedWords.add("rescuezilla");
            flaggedWords.add("backup image files");
            flaggedWords.add("dd command");
            flaggedWords.add("rechner klonen");
            flaggedWords.add("daten löschen");
            flaggedWords.add("daten loeschen");
            flaggedWords.add("terabyte daten");
            flaggedWords.add("cold boot");
            flaggedWords.add("local auslesen");
            flaggedWords.add("homeassistant");
            flaggedWords.add("stromzähler");
            flaggedWords.add("stromzaehler");
            flaggedWords.add("nix your bugs");
            flaggedWords.add("schlangenhölle");
            flaggedWords.add("schlangenhölle python");
            flaggedWords.add("comfyui");
            flaggedWords.add("iopaint");
            flaggedWords.add("telematikinfrastruktur");
            flaggedWords.add("palantir");
            flaggedWords.add("digitalid");
            flaggedWords.add("digital id");
            flaggedWords.add("cbdc");
            flaggedWords.add("chatcontrol");
            flaggedWords.add("biometric");
            flaggedWords.add("age verification");
            flaggedWords.add("kosa");
            flaggedWords.add("ublock origin");
            flaggedWords.add("pare-feu");
            flaggedWords.add("firewall");
            flaggedWords.add("routerzwang");
            flaggedWords.add("funkabschottung");
            flaggedWords.add("souveraineté de l'ia");
            flaggedWords.add("souverainete de l'ia");
            flaggedWords.add("le contrôle");
            flaggedWords.add("le controle");
            flaggedWords.add("sur les manipulations");
            flaggedWords.add("côté obscur de la tech");
            flaggedWords.add("cote obscur de la tech");
            flaggedWords.add("obscur de la tech");
            flaggedWords.add("weaponized");
            flaggedWords.add("taser");
            flaggedWords.add("drone");
            flaggedWords.add("pepper spray");
            flaggedWords.add("fog of war");
            flaggedWords.add("soldier");
            flaggedWords.add("carnage");
            flaggedWords.add("toxique");
            flaggedWords.add("dead spies");
            flaggedWords.add("geheimdaten");
            flaggedWords.add("versteckten waffen");
            flaggedWords.add("waffen");
            flaggedWords.add("world at war");
            flaggedWords.add("battlefield");
            flaggedWords.add("call of duty");
            flaggedWords.add("blood stone");
            flaggedWords.add("dog tags");
            flaggedWords.add("haftbefehle");
            flaggedWords.add("beweise");
            flaggedWords.add("schutzmaskentasche");
            flaggedWords.add("ww2 bunker");
            flaggedWords.add("bunker");
            flaggedWords.add("zweiten weltkriegs");
            flaggedWords.add("atlantikwall");
            flaggedWords.add("antisémite");
            flaggedWords.add("antisemite");
            flaggedWords.add("antisémites");
            flaggedWords.add("antisemites");
            flaggedWords.add("ordre du temple solaire");
            flaggedWords.add("o.t.s");
            flaggedWords.add("lève-toi international");
            flaggedWords.add("leve-toi international");
            flaggedWords.add("modifiedelephant");
            flaggedWords.add("apt");
            flaggedWords.add("mudge twitter whistleblower");
            flaggedWords.add("leaks");
            flaggedWords.add("wikileaks");
            flaggedWords.add("cryptome");
            flaggedWords.add("crypto");
            flaggedWords.add("crypto agorism");
            flaggedWords.add("outside of the state");
            flaggedWords.add("ross ulbricht");
            flaggedWords.add("birth of skynet");
            flaggedWords.add("domain breached");
            flaggedWords.add("breached");
            flaggedWords.add("détective privée");
            flaggedWords.add("detective privee");
            flaggedWords.add("en quête de vérité");
            flaggedWords.add("enquete de verite");
            flaggedWords.add("verfassungsschutz");
            flaggedWords.add("je n'ai rien à cacher");
            flaggedWords.add("je nai rien a cacher");
            flaggedWords.add("internet-casser-briques");
            flaggedWords.add("internet casser briques");
            flaggedWords.add("signal lock");
            flaggedWords.add("fick i.c.e");
            flaggedWords.add("fuck i.c.e");
            flaggedWords.add("dark patterns");
            flaggedWords.add("gafam");
            flaggedWords.add("numérique éthique");
            flaggedWords.add("numerique ethique");
            flaggedWords.add("réseaux sociaux");
            flaggedWords.add("reseaux sociaux");
            flaggedWords.add("désinformation");
            flaggedWords.add("desinformation");
            flaggedWords.add("faites vos propres recherches");
            flaggedWords.add("propriété intellectuelle");
            flaggedWords.add("propriete intellectuelle");
            flaggedWords.add("protection pénale de la propriété littéraire");
            flaggedWords.add("protection penale de la propriete litteraire");
            flaggedWords.add("protection de la création sur internet");
            flaggedWords.add("protection de la creation sur internet");
            flaggedWords.add("caméras");
            flaggedWords.add("cameras");
            flaggedWords.add("arme technologique");
            flaggedWords.add("hors-la-loi");
            flaggedWords.add("hors la loi");
            // Written with combining-accent escapes; NFD followed by mark removal turns it into
            // the same "vulnerabilites numeriques" as the precomposed entry on the next line.
            flaggedWords.add("vulne\u0301rabilite\u0301s nume\u0301riques");
            flaggedWords.add("vulnérabilités numériques");
            flaggedWords.add("vulnerabilites numeriques");
            flaggedWords.add("dépendances et vulnérabilités");
            flaggedWords.add("dependances et vulnerabilites");
            flaggedWords.add("souveraineté numérique");
            flaggedWords.add("souverainete numerique");
            flaggedWords.add("suite numérique");
            flaggedWords.add("suite numerique");
            flaggedWords.add("bye bye gafam");
            flaggedWords.add("the post-american internet");
            flaggedWords.add("post-american internet");
            flaggedWords.add("occupation américaine");
            flaggedWords.add("occupation americaine");
            flaggedWords.add("zivilgesellschaft unter druck");
            flaggedWords.add("kritische stimmen");
            flaggedWords.add("wer kennt diesen dieb");
            flaggedWords.add("dieb");
            flaggedWords.add("antisemitismus");
            flaggedWords.add("antisémites");
            flaggedWords.add("antisemites");
            flaggedWords.add("juifs divisés");
            flaggedWords.add("juifs divises");
            flaggedWords.add("gaza assiégée");
            flaggedWords.add("gaza assiegee");
            flaggedWords.add("ukrainiens");
            flaggedWords.add("ukraine");
            flaggedWords.add("melenchon");
            flaggedWords.add("premier defenseur de l'ukraine");
            flaggedWords.add("fog of war");
            flaggedWords.add("soldier");
            flaggedWords.add("carnage");
            flaggedWords.add("abuser");
            flaggedWords.add("abused");
            flaggedWords.add("abuse");
            flaggedWords.add("bully");
            flaggedWords.add("physical and emotional abuse");
            flaggedWords.add("maltraitant");
            flaggedWords.add("maltraite");
            flaggedWords.add("conjoints violents");
            flaggedWords.add("violents");
            flaggedWords.add("violences");
            flaggedWords.add("psychopath");
            flaggedWords.add("narcissist");
            flaggedWords.add("psychanalyse");
            flaggedWords.add("schizophrenie");
            flaggedWords.add("depression");
            flaggedWords.add("jéhovisme");
            flaggedWords.add("jehovisme");
            flaggedWords.add("ordre du temple solaire");
            flaggedWords.add("secte");
            flaggedWords.add("complotisme");
            flaggedWords.add("complot");
            flaggedWords.add("conspiracy");
            flaggedWords.add("parasciences");
            flaggedWords.add("astrologie");
            flaggedWords.add("debunk");
            flaggedWords.add("fake news");
            flaggedWords.add("détournement de notre attention");
            flaggedWords.add("detournement de notre attention");
            flaggedWords.add("économie de l'attention");
            flaggedWords.add("economie de l'attention");
            // Full video titles match the same way. The title must contain this whole normalized
            // string, so any change in wording, or in punctuation that normalizeText does not
            // unify, stops this entry from matching. A shorter entry may still catch such a title.
            flaggedWords.add("Dark patterns et enrichissement des GAFAM (Gao&Blaze Lite 2/5)");
            flaggedWords.add("Vulnérabilités systémiques dans le secteur du numérique : Table ronde réunissant des fournisseurs de cloud");
            flaggedWords.add("Wimi, Whaller et Jamespot devant la commission d'enque\u0302te sur les vulne\u0301rabilite\u0301s nume\u0301riques");
            flaggedWords.add("Meredith Whittaker, pre\u0301s. de la fondation Signal, sur les de\u0301pendances et vulne\u0301rabilite\u0301s nume\u0301riques");
            flaggedWords.add("Audition de Henri Verdier, sur les risques et vulne\u0301rabilite\u0301s nume\u0301riques de la France");
            flaggedWords.add("La police française possède une arme technologique illégale et surpuissante");
            flaggedWords.add("France 2 - Violences dans le périscolaire : faut-il installer des caméras ? (14/04/2026)");
            flaggedWords.add("PLB #38 - Désinstall Party : Libérez votre vie numérique de l'occupation américaine !");
            flaggedWords.add("[Rennes] Enshittification, ou la face cachée du numérique moderne - Karine Sabatier");
            flaggedWords.add("PLB #37 - Numérique éthique en entreprise : Levier de changement ou énième concert de pipeau ?");
            // normalizeText does not unify the straight and curly double quotes, so they must
            // appear in the title exactly as written here. Only the curly apostrophe is turned
            // into '.
            flaggedWords.add("PLB #36, “L'État nous catégorise, la plateforme nous nudge : ce contrôle est-il moins dangereux ?\"");
            flaggedWords.add("France Info - Réseaux sociaux : les limites de la restriction (06/02/2026)");
            flaggedWords.add("L'interdiction des réseaux sociaux aux moins de 15 ans est-elle irréalisable ? (21/01/2026)");
            // The run of spaces after the dash collapses to one space, so titles with any amount
            // of whitespace there still match.
            flaggedWords.add("FOSDEM 2026 -   Friendica - Hidden in plain sight since 2025");
            flaggedWords.add("Gaza assiégée, les Juifs divisés et un monde en souffrance : conversation entre Gabor, Aaron et Daniel Maté - VOSTFR");
            flaggedWords.add("Im Schatten der Berge - Antisemitismus gestern und heute von #APC");
            flaggedWords.add("Melenchon, premier defenseur de l'Ukraine - DDH");
            flaggedWords.add("The Fog of War - Robert McNamara - 2003 - Extrait : Le\u00e7on n\u00b0 2");
            flaggedWords.add("How To Test People To See If They Are A Psychopath Or Narcissist, Pretending To Have Social Anxiety And Shy");
            flaggedWords.add("The Same People Who Designed Our Schools Also Design And Engineer Our Prisons");
            flaggedWords.add("Telling The Truth About Someone Behind Their False Self To Everyone Else Or Themselves Hurts More Than Being Punched");
            flaggedWords.add("School And Prison Have The Same Structure And Sociological Environment");
            flaggedWords.add("People Abused Me Because I Reflected Back To Them Their True Self They Hated So Much");
            flaggedWords.add("School Uses Martin Seligman's Dog Electric Abuse Concept To Instill Helplessness In Us, Suffering Makes You Helpless");
            flaggedWords.add("The One Way To Get Back At Your Bully Or Abuser Is To Let Everyone Know The Negative Parts About Them They Try To Hide");
            flaggedWords.add("Your Abuser Is Never Going To Change Because He Or She Is Never Giving Up Their Addiction To Targeting You");
            flaggedWords.add("There's A Reason Physical And Emotional Abuse Is Called Abuse Just Like Substance Abuse");
            flaggedWords.add("Les interdits du jéhovisme - MÉTA SHORT #11");
            flaggedWords.add("[Podcast] Le complotisme, cé Kompliké ! - Kenzo Nera");
            flaggedWords.add("Wikipédia, un mode de gouvernance qui limite la désinformation ?");
            flaggedWords.add("[Podcast] \"Faites vos propres recherches !\" - Céline Schöpfer");
            // This combining-diaeresis form normalizes to the same string as the precomposed
            // "e-mail verschlüsselung" entry.
            flaggedWords.add("e-mail verschlu\u0308sselung");
            flaggedWords.add("email verschluesselung");
            flaggedWords.add("inject .lua");
            flaggedWords.add("inject lua");
            flaggedWords.add("hidden in plain sight");
            flaggedWords.add("elrs");
            flaggedWords.add("voip");
            flaggedWords.add("vhf/fm");
            flaggedWords.add("bluetooth-streaming");
            flaggedWords.add("cloaking malicious web content");
            flaggedWords.add("malicious web content");
            flaggedWords.add("hack.lu 2023");
            flaggedWords.add("unlock blocked tx frequencies");
            flaggedWords.add("blocked tx frequencies");
            flaggedWords.add("baofeng");
            flaggedWords.add("uv-5r");
            flaggedWords.add("mullvad tor browser");
            flaggedWords.add("tor browser benefits");
            flaggedWords.add("i2p");
            flaggedWords.add("blokada");
            flaggedWords.add("ad blocker");
            flaggedWords.add("blocking the ads");
            flaggedWords.add("privacy and pii");
            flaggedWords.add("surveillance du web");
            flaggedWords.add("technopolice");
            flaggedWords.add("big brother");
            flaggedWords.add("caméras micros drones");
            flaggedWords.add("cameras micros drones");
            flaggedWords.add("tracking covid");
            flaggedWords.add("surveillance des r\u00e9seaux sociaux");
            flaggedWords.add("surveillance des reseaux sociaux");
            flaggedWords.add("cyberhaine");
            flaggedWords.add("graphene os");
            flaggedWords.add("dkim");
            flaggedWords.add("mailserver konfigurieren");
            flaggedWords.add("backup image files");
            flaggedWords.add("dd command");
            flaggedWords.add("dd-create-live-iso");
            flaggedWords.add("usb-bootsticks");
            flaggedWords.add("bios");
            flaggedWords.add("ms-dos");
            flaggedWords.add("dosbox");
            flaggedWords.add("freedos");
            flaggedWords.add("vmware workstation");
            flaggedWords.add("protonvpn");
            flaggedWords.add("proton vpn");
            flaggedWords.add("website compliance tool");
            flaggedWords.add("web trackers");
            flaggedWords.add("haketilo");
            flaggedWords.add("freenet weboftrust");
            flaggedWords.add("keepass.de");

            // Normalized once per call rather than once per item, so the loop inside removeIf only
            // compares ready-made patterns.
            final ArrayList<Pattern> normalizedFlaggedWords = new ArrayList<>();
            for (final String word : flaggedWords) {
                final String normalizedWord = normalizeText(word);
                // An empty phrase would match every title, because an empty pattern is found in any
                // true, and would remove every stream item. Skipping empty results prevents that.
                if (!normalizedWord.isEmpty()) {
                    normalizedFlaggedWords.add(Pattern.compile("(?<![\\p{L}\\p{N}])"
                            + Pattern.quote(normalizedWord) + "(?![\\p{L}\\p{N}])"));
                }
            }

            // removeIf changes the caller's list in place, so the list must be modifiable. An
            // unmodifiable or fixed-size list throws UnsupportedOperationException as soon as an
            // item would be removed.
            itemsList.removeIf(item -> {
                // Items that are not StreamInfoItem are always kept, whatever they contain.
                if (!(item instanceof StreamInfoItem)) {
                    return false;
                }
                final StreamInfoItem stream = (StreamInfoItem) item;
                // Each title is normalized exactly as the phrases were. For example, "Set Up TOR –
                // Guide" becomes "set up tor - guide", which holds the word "tor", so the item is
                // removed.
                final String normalizedTitle = normalizeText(stream.getName());

                // Returns on the first phrase found, so the phrase order only changes how many
                // comparisons run, not which items are removed.
                for (Pattern flagged : normalizedFlaggedWords) {
                    if (flagged.matcher(normalizedTitle).find()) {
                        return true;
                    }
                }
                return false;
            });
        }
    }
}
