/*
 * Turns file values of personnel-file fields into the data that an attachment panel shows.
 */
package kd.hr.hspm.business.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.url.UrlService;

public final class AttachmentUtil {

    private AttachmentUtil() {
    }

    /**
     * A picture field's value, the picture's path in the file service, as one attachment of an
     * attachment panel: uid, name (the file name), url, the entity the picture belongs to.
     *
     * @param picturePath the picture's path, e.g. "hrpi/person/photo.jpg"
     * @param entityName  the entity whose field holds the picture
     */
    public static List<Map<String, Object>> changePicToAttachment(String picturePath, String entityName) {
        Map<String, Object> attachment = new LinkedHashMap<>();
        attachment.put("uid", picturePath);
        attachment.put("name", picturePath.substring(picturePath.lastIndexOf('/') + 1));
        attachment.put("url", UrlService.getImageFullUrl(picturePath));
        attachment.put("entityNum", entityName);
        List<Map<String, Object>> attachments = new ArrayList<>(1);
        attachments.add(attachment);
        return attachments;
    }
}
