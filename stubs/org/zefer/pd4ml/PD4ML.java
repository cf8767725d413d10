/*
 * Stand-in for org.zefer.pd4ml.PD4ML (the PD4ML HTML-to-PDF library, not served by any registry), written for
 * this project from its callers (ErPDFCreationBean, ErCitrixOverviewReportC): renders an HTML page, given by
 * its URL, to PDF or to page images. The work is handed on to served libraries: jsoup reads the HTML,
 * openhtmltopdf lays it out (its pdfbox back end for PDF, its Java2D back end for images), pdfbox sizes the
 * pages.
 * Units: page size and insets in PDF points; the HTML width in CSS pixels. The HTML is laid out as if the
 * page's printable width were htmlWidth pixels, and each page then scaled to the page size.
 * External resources (images, style sheets) are kept in a cache shared by all instances until clearCache(),
 * unless the dynamic parameter "pd4ml.cache.enable" is false.
 */
package org.zefer.pd4ml;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

import com.openhtmltopdf.extend.FSStream;
import com.openhtmltopdf.extend.FSStreamFactory;
import com.openhtmltopdf.java2d.api.FSPage;
import com.openhtmltopdf.java2d.api.FSPageProcessor;
import com.openhtmltopdf.java2d.api.Java2DRendererBuilder;
import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

public class PD4ML {
	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<String, byte[]>();
	private static final int DEFAULT_MARK_HEIGHT = 36;

	/** Rendering settings reached through this field: resource loading and image rendering hints. */
	public final Settings pd4mlNew = new Settings();

	private Dimension pageSize = PD4Constants.A4;
	private Insets pageInsets = new Insets(20, 20, 20, 20);
	private int htmlWidth = 640;
	private boolean adjustHtmlWidth;
	private PD4PageMark pageHeader;
	private PD4PageMark pageFooter;
	private final List<String> fontPaths = new ArrayList<String>();
	private final StringBuilder styles = new StringBuilder();
	private final StringBuilder overridingStyles = new StringBuilder();
	private boolean tableBreaks = true;
	private boolean smartTableBreaks;
	private boolean imgSplit = true;
	private boolean outlines;
	private final Map<String, Object> dynamicParams = new HashMap<String, Object>();
	/** Resources loaded for the render under way when the shared cache is off. */
	private final Map<String, byte[]> loaded = new ConcurrentHashMap<String, byte[]>();

	public static class Settings {
		private int resourceThreads;
		private Map<RenderingHints.Key, Object> renderingHints = Collections.emptyMap();

		/** Loads a page's images and style sheets ahead of the layout with this many threads; 0 or less: one by one as the layout asks. */
		public void asyncResourceLoader(int threads) {
			this.resourceThreads = threads;
		}

		/** Rendering hints for the page images of renderAsImages. */
		public void setRenderingHints(Map<RenderingHints.Key, Object> hints) {
			this.renderingHints = new HashMap<RenderingHints.Key, Object>(hints);
		}
	}

	public void setPageSize(Dimension pageSize) {
		this.pageSize = pageSize;
	}

	public Dimension changePageOrientation(Dimension size) {
		return new Dimension(size.height, size.width);
	}

	public void setPageInsets(Insets insets) {
		this.pageInsets = insets;
	}

	public void setHtmlWidth(int width) {
		this.htmlWidth = width;
	}

	/** Widens the layout to the widest fixed width the document itself declares, where that is wider. */
	public void adjustHtmlWidth() {
		this.adjustHtmlWidth = true;
	}

	public void setPageHeader(PD4PageMark header) {
		this.pageHeader = header;
	}

	public void setPageFooter(PD4PageMark footer) {
		this.pageFooter = footer;
	}

	/** Fonts to use: a TrueType file or a folder of them; the fonts used are embedded (as subsets). */
	public void useTTF(String path, boolean embed) {
		fontPaths.add(path);
	}

	/** Adds a style sheet; with override it comes after the document's own styles, else before them. */
	public void addStyle(String css, boolean override) {
		(override ? overridingStyles : styles).append(css).append('\n');
	}

	/** Lets a table row break across pages. */
	public void enableTableBreaks(boolean on) {
		this.tableBreaks = on;
	}

	/** Keeps table rows whole and repeats a table's header rows on each page it spans. */
	public void enableSmartTableBreaks(boolean on) {
		this.smartTableBreaks = on;
	}

	/** Lets an image break across pages. */
	public void enableImgSplit(boolean on) {
		this.imgSplit = on;
	}

	/** Adds PDF bookmarks for the document's headings. */
	public void generateOutlines(boolean on) {
		this.outlines = on;
	}

	public void setDynamicParams(Map params) {
		dynamicParams.clear();
		for (Object o : params.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			dynamicParams.put(String.valueOf(e.getKey()), e.getValue());
		}
	}

	/** Empties the cache of images and style sheets. */
	public void clearCache() {
		CACHE.clear();
	}

	private boolean cacheEnabled() {
		Object v = dynamicParams.get("pd4ml.cache.enable");
		return v == null || Boolean.parseBoolean(String.valueOf(v));
	}

	/** Renders the HTML page at url (a URL, or a file path) to PDF on out. */
	public void render(String url, OutputStream out) throws IOException {
		String base = toUrl(url);
		Document doc = load(base);
		float scale = (pageSize.width - pageInsets.left - pageInsets.right) / (float) layoutWidth(doc);
		prepare(doc, pageSize.width / scale, pageSize.height / scale, scale);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		PdfRendererBuilder builder = new PdfRendererBuilder();
		builder.withW3cDocument(new W3CDom().fromJsoup(doc), base);
		builder.useHttpStreamImplementation(new CachingStreams());
		registerFonts(builder);
		builder.toStream(pdf);
		builder.run();
		fitPages(pdf.toByteArray(), out);
	}

	/** Renders the HTML page at url into page images of width x height pixels. */
	public BufferedImage[] renderAsImages(URL url, int width, int height) throws IOException {
		String base = url.toString();
		Document doc = load(base);
		prepare(doc, width, height, 1f);
		final List<BufferedImage> pages = new ArrayList<BufferedImage>();
		final Map<RenderingHints.Key, Object> hints = pd4mlNew.renderingHints;
		Java2DRendererBuilder builder = new Java2DRendererBuilder();
		builder.withW3cDocument(new W3CDom().fromJsoup(doc), base);
		builder.useHttpStreamImplementation(new CachingStreams());
		builder.useEnvironmentFonts(true);
		registerFonts(builder);
		builder.useLayoutGraphics(newPage(1, 1).createGraphics());
		builder.toPageProcessor(new FSPageProcessor() {
			public FSPage createPage(int pageNumber, int w, int h) {
				final BufferedImage image = newPage(w, h);
				pages.add(image);
				final Graphics2D g = image.createGraphics();
				g.setRenderingHints(hints);
				return new FSPage() {
					public Graphics2D getGraphics() {
						return g;
					}
				};
			}

			public void finishPage(FSPage page) {
				page.getGraphics().dispose();
			}
		});
		builder.runPaged();
		return pages.toArray(new BufferedImage[0]);
	}

	private static BufferedImage newPage(int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return image;
	}

	private static String toUrl(String location) {
		if (location.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !location.matches("^[a-zA-Z]:[\\\\/].*")) {
			return location;
		}
		return new File(location).toURI().toString();
	}

	private Document load(String url) throws IOException {
		loaded.clear();
		byte[] html = read(url);
		Document doc = Jsoup.parse(new ByteArrayInputStream(html), null, url);
		if (pd4mlNew.resourceThreads > 0) {
			prefetch(doc, pd4mlNew.resourceThreads);
		}
		return doc;
	}

	/** Loads the page's images and style sheets with the given number of threads. */
	private void prefetch(Document doc, int threads) {
		Set<String> urls = new LinkedHashSet<String>();
		for (Element e : doc.select("img[src]")) {
			urls.add(e.absUrl("src"));
		}
		for (Element e : doc.select("link[rel=stylesheet][href]")) {
			urls.add(e.absUrl("href"));
		}
		ExecutorService pool = Executors.newFixedThreadPool(threads);
		for (final String u : urls) {
			if (u.startsWith("http")) {
				pool.execute(new Runnable() {
					public void run() {
						try {
							resource(u);
						} catch (IOException e) {
							// the layout asks again and leaves the resource out if it still fails
						}
					}
				});
			}
		}
		pool.shutdown();
		try {
			pool.awaitTermination(2, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private byte[] resource(String url) throws IOException {
		byte[] data = cacheEnabled() ? CACHE.get(url) : loaded.get(url);
		if (data == null) {
			data = read(url);
			(cacheEnabled() ? CACHE : loaded).put(url, data);
		}
		return data;
	}

	private static byte[] read(String url) throws IOException {
		URLConnection c = new URL(url).openConnection();
		c.setConnectTimeout(30000);
		c.setReadTimeout(120000);
		InputStream in = c.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			return buf.toByteArray();
		} finally {
			in.close();
		}
	}

	private class CachingStreams implements FSStreamFactory {
		public FSStream getUrl(final String uri) {
			return new FSStream() {
				public InputStream getStream() {
					try {
						return new ByteArrayInputStream(resource(uri));
					} catch (IOException e) {
						return null;
					}
				}

				public Reader getReader() {
					InputStream in = getStream();
					return in == null ? null : new InputStreamReader(in, StandardCharsets.UTF_8);
				}
			};
		}
	}

	private static final Pattern PX_WIDTH = Pattern.compile("(?:^|;)\\s*width\\s*:\\s*(\\d+)(?:px)?\\s*(?:;|$)");

	private int layoutWidth(Document doc) {
		int width = htmlWidth;
		if (adjustHtmlWidth) {
			for (Element e : doc.body().getAllElements()) {
				String w = e.attr("width").trim();
				if (w.matches("\\d+")) {
					width = Math.max(width, Integer.parseInt(w));
				}
				Matcher m = PX_WIDTH.matcher(e.attr("style"));
				if (m.find()) {
					width = Math.max(width, Integer.parseInt(m.group(1)));
				}
			}
		}
		return width;
	}

	/**
	 * Adds to the document the page layout (a page of pageW x pageH CSS pixels, the insets scaled by
	 * 1/scale), the header and footer as running elements, the break rules, the added styles and the
	 * bookmarks.
	 */
	private void prepare(Document doc, float pageW, float pageH, float scale) {
		float top = pageInsets.top / scale;
		float bottom = pageInsets.bottom / scale;
		StringBuilder css = new StringBuilder();
		StringBuilder page = new StringBuilder();
		if (pageHeader != null && pageHeader.getHtmlTemplate() != null) {
			top += markHeight(pageHeader) / scale;
			addMark(doc, "pd4mlHeader", pageHeader, css);
			page.append("@top-center { content: element(pd4mlHeader); vertical-align: bottom; }");
		}
		if (pageFooter != null && pageFooter.getHtmlTemplate() != null) {
			bottom += markHeight(pageFooter) / scale;
			addMark(doc, "pd4mlFooter", pageFooter, css);
			page.append("@bottom-center { content: element(pd4mlFooter); vertical-align: top; }");
		}
		css.append(String.format(java.util.Locale.ROOT, "@page { size: %.2fpx %.2fpx; margin: %.2fpx %.2fpx %.2fpx %.2fpx; %s }\n",
				pageW, pageH, top, pageInsets.right / scale, bottom, pageInsets.left / scale, page));
		css.append("#pd4mlHeader { position: running(pd4mlHeader); width: 100%; }\n");
		css.append("#pd4mlFooter { position: running(pd4mlFooter); width: 100%; }\n");
		if (!tableBreaks || smartTableBreaks) {
			css.append("tr { page-break-inside: avoid; }\n");
		}
		if (smartTableBreaks) {
			css.append("table { -fs-table-paginate: paginate; }\n");
		}
		if (!imgSplit) {
			css.append("img { page-break-inside: avoid; }\n");
		}
		css.append(styles);
		doc.head().prependElement("style").text(css.toString());
		if (overridingStyles.length() > 0) {
			doc.head().appendElement("style").text(overridingStyles.toString());
		}
		if (outlines) {
			Element marks = null;
			int n = 0;
			for (Element h : doc.body().select("h1, h2, h3, h4, h5, h6")) {
				if (h.text().trim().isEmpty()) {
					continue;
				}
				if (h.id().isEmpty()) {
					h.attr("id", "pd4mlOutline" + (++n));
				}
				if (marks == null) {
					marks = doc.head().appendElement("bookmarks");
				}
				marks.appendElement("bookmark").attr("name", h.text().trim()).attr("href", "#" + h.id());
			}
		}
	}

	private static int markHeight(PD4PageMark mark) {
		return mark.getAreaHeight() > 0 ? mark.getAreaHeight() : DEFAULT_MARK_HEIGHT;
	}

	/**
	 * Adds the header or footer; each text holding $[page] or $[total] becomes one generated text
	 * (its words and the page counters together), so that the numbers stand in the text where the
	 * template puts them.
	 */
	private static void addMark(Document doc, String id, PD4PageMark mark, StringBuilder css) {
		Element div = doc.body().prependElement("div").attr("id", id).html(mark.getHtmlTemplate());
		int n = 0;
		for (Element e : div.getAllElements()) {
			for (TextNode t : e.textNodes()) {
				if (!t.getWholeText().contains("$[")) {
					continue;
				}
				StringBuilder content = new StringBuilder();
				for (String part : t.getWholeText().split("(?=\\$\\[(page|total)\\])|(?<=\\$\\[page\\])|(?<=\\$\\[total\\])")) {
					content.append(part.equals("$[page]") ? " counter(page)" : part.equals("$[total]") ? " counter(pages)" : " \"" + cssString(part) + "\"");
				}
				String name = id + "Text" + (++n);
				t.replaceWith(new Element("span").addClass(name));
				css.append(".").append(name).append("::before { content:").append(content).append("; }\n");
			}
		}
	}

	/** Text as the inside of a CSS string: quotes, backslashes and other than printable ASCII escaped. */
	private static String cssString(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			out.append(c == '"' || c == '\\' || c < 32 || c > 126 ? "\\" + Integer.toHexString(c) + " " : String.valueOf(c));
		}
		return out.toString();
	}

	private void registerFonts(BaseRendererBuilder<?, ?> builder) throws IOException {
		for (String path : fontPaths) {
			File f = new File(path);
			File[] files = f.isDirectory() ? f.listFiles() : new File[] { f };
			if (files == null) {
				continue;
			}
			for (File file : files) {
				String name = file.getName().toLowerCase();
				if (!file.isFile() || !(name.endsWith(".ttf") || name.endsWith(".otf"))) {
					continue;
				}
				TrueTypeFont ttf = new TTFParser().parse(file);
				try {
					String family = ttf.getNaming() != null ? ttf.getNaming().getFontFamily() : null;
					int weight = ttf.getOS2Windows() != null ? ttf.getOS2Windows().getWeightClass() : 400;
					boolean italic = (ttf.getHeader().getMacStyle() & 2) != 0;
					builder.useFont(file, family != null ? family : file.getName().replaceFirst("\\.[^.]*$", ""), weight,
							italic ? BaseRendererBuilder.FontStyle.ITALIC : BaseRendererBuilder.FontStyle.NORMAL, true);
				} finally {
					ttf.close();
				}
			}
		}
	}

	/** Scales each page of the rendered PDF to the page size, with its links and bookmarks. */
	private void fitPages(byte[] pdf, OutputStream out) throws IOException {
		PDDocument doc = PDDocument.load(pdf);
		try {
			Map<PDPage, Float> factors = new HashMap<PDPage, Float>();
			for (PDPage p : doc.getPages()) {
				PDRectangle box = p.getMediaBox();
				float f = pageSize.width / box.getWidth();
				factors.put(p, f);
				PDPageContentStream cs = new PDPageContentStream(doc, p, PDPageContentStream.AppendMode.PREPEND, false);
				cs.transform(new org.apache.pdfbox.util.Matrix(f, 0, 0, f, -box.getLowerLeftX() * f, -box.getLowerLeftY() * f));
				cs.close();
				PDRectangle fitted = new PDRectangle(pageSize.width, pageSize.height);
				p.setMediaBox(fitted);
				p.setCropBox(fitted);
				for (PDAnnotation a : p.getAnnotations()) {
					PDRectangle r = a.getRectangle();
					if (r != null) {
						a.setRectangle(new PDRectangle(r.getLowerLeftX() * f, r.getLowerLeftY() * f, r.getWidth() * f, r.getHeight() * f));
					}
				}
			}
			if (doc.getDocumentCatalog().getDocumentOutline() != null) {
				scaleOutline(doc.getDocumentCatalog().getDocumentOutline(), factors);
			}
			doc.save(out);
		} finally {
			doc.close();
		}
	}

	private static void scaleOutline(PDOutlineNode node, Map<PDPage, Float> factors) throws IOException {
		for (PDOutlineItem item : node.children()) {
			PDDestination d = item.getDestination();
			if (d instanceof PDPageXYZDestination) {
				PDPageXYZDestination xyz = (PDPageXYZDestination) d;
				Float f = xyz.getPage() == null ? null : factors.get(xyz.getPage());
				if (f != null) {
					xyz.setTop((int) (xyz.getTop() * f));
					xyz.setLeft((int) (xyz.getLeft() * f));
				}
			}
			scaleOutline(item, factors);
		}
	}
}
