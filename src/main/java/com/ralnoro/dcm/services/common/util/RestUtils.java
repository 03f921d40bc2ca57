package com.ralnoro.dcm.services.common.util;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.spring.ErrorResponse;
import com.ralnoro.commons.rest.util.ResourceCollection;
import com.ralnoro.commons.rest.util.RestException;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Helpers of the REST controllers: request URI, pagination links, HTTP dates and error answers.
 */
public class RestUtils {
	/**
	 * The English day and month names and the GMT zone come from the Locale.US and time zone that
	 * httpDateFormat sets.
	 */
	private static final String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

	/**
	 * @return the URI of the current request, without its query
	 */
	public static URI getUri() {
		// This works only on a thread bound to a servlet request.
		return ServletUriComponentsBuilder.fromCurrentRequestUri().build().toUri();
	}

	/**
	 * Adds first, prev, next and last links for the collection's page to it. They keep the current
	 * request's other query parameters and set only start and limit.
	 */
	public static <T> void addPaginationLinks(URI uri, ResourceCollection<T> collection, String mediaType, Object accept) {
		long start = collection.getStart();
		int limit = collection.getLimit();
		long count = collection.getCount();
		// A limit of 0 would divide by zero below, so such collections get no links.
		if (limit <= 0) {
			return;
		}
		// Start of the last page. For example, count 95 with limit 20 gives (94 / 20) * 20 = 80,
		// and count 100 also gives 80.
		long last = count == 0 ? 0 : ((count - 1) / limit) * limit;
		// The query of the current request, so the paging links keep its other parameters.
		String query = ServletUriComponentsBuilder.fromCurrentRequest().build().getQuery();
		// The first and prev links are added only when the page does not already start at row 0.
		if (start > 0) {
			collection.getLinks().add(pageLink(uri, query, "first", 0, limit));
			// Clamped at 0. For example, start 5 with limit 20 links prev to start 0.
			collection.getLinks().add(pageLink(uri, query, "prev", Math.max(0, start - limit), limit));
		}
		// The next and last links are added only when rows remain past this page. For example,
		// start 80, limit 20 and count 95 give neither.
		if (start + limit < count) {
			collection.getLinks().add(pageLink(uri, query, "next", start + limit, limit));
			collection.getLinks().add(pageLink(uri, query, "last", last, limit));
		}
	}

	private static Link pageLink(URI uri, String query, String rel, long start, int limit) {
		// uri has no query of its own, so the request's query supplies the other parameters.
		UriComponents page = UriComponentsBuilder.fromUri(uri).query(query).replaceQueryParam("start", start)
				.replaceQueryParam("limit", limit).build();
		// page.getQuery always holds start and limit, so the ? is never left bare.
		return new Link("GET", rel, page.getPath() + "?" + page.getQuery(), page.toUriString());
	}

	/**
	 * Reads the If-Unmodified-Since header. An HTTP date has whole seconds, so the date returned is
	 * the last millisecond of that second: a timestamp stored within it is not newer than the header.
	 * 
	 * @throws RestException 428 when the header is missing, 400 when it is not an HTTP date
	 */
	public static Date processIfUnmodifiedSinceHeader(HttpHeaders headers) throws RestException {
		String value = headers.getFirst("If-Unmodified-Since");
		if (value == null) {
			// Status 428 tells the client that the request needs this header.
			throw new RestException(new ErrorResponse(HttpStatus.PRECONDITION_REQUIRED.value(), 2,
					Messages.getMessage("DCMDataSource.Missing.IfUnmodifiedSince.txt"), null,
					Messages.getMessage("DCMDataSource.Missing.IfUnmodifiedSince.remediation.txt")));
		}
		try {
			// A header of 10:00:00 gives 10:00:00.999, so a timestamp stored at 10:00:00.500 does
			// not count as newer.
			return new Date(httpDateFormat().parse(value).getTime() + 999);
		} catch (ParseException e) {
			// An unparseable header gets a 400 answer, with the same remediation text as a missing
			// header.
			throw new RestException(new ErrorResponse(HttpStatus.BAD_REQUEST.value(), 2,
					Messages.getMessage("DCMDataSource.Invalid.IfUnmodifiedSince.txt"), null,
					Messages.getMessage("DCMDataSource.Missing.IfUnmodifiedSince.remediation.txt")));
		}
	}

	/**
	 * Milliseconds are dropped. Parsing the result back gives the last millisecond of the same
	 * second.
	 */
	public static String formatHeaderHttpDate(Date date) {
		return httpDateFormat().format(date);
	}

	private static SimpleDateFormat httpDateFormat() {
		// SimpleDateFormat is not thread-safe, so each call makes its own instance instead of
		// sharing one.
		SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	public static ResponseEntity<?> newErrorResponseEntity(HttpServletRequest request, HttpHeaders headers,
			ErrorResponse error) {
		// HttpStatus.valueOf throws IllegalArgumentException for a code that has no HttpStatus
		// constant.
		return new ResponseEntity<ErrorResponse>(error, HttpStatus.valueOf(error.getHttpStatusCode()));
	}
}
