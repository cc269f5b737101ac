/*
 * Unit tests of Category and Image objects parsed from JSON by Gson. Gson reads leniently here, so
 * unquoted names and single-quoted strings parse.
 */
package com.zalvevia.diy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/** The rules of categories and images that favourites and the video button rest on. */
public class ModelTest {

    /**
     * Fields that are absent from the JSON keep their defaults, as with the image "a", which has
     * no youtubes list.
     */
    private static Image image(String json) {
        return new Gson().fromJson(json, Image.class);
    }

    @Test
    public void aCategoryHoldsAnImageIdOnceIgnoringCaseAndCountsItsImages() {
        Category category = new Category();
        category.addImage(image("{imageId: 'Rose'}"));
        category.addImage(image("{imageId: 'ROSE'}"));
        assertEquals(1, category.getImageCount());
        assertEquals(1, category.getImages().size());
        assertTrue(category.hasImageId("rose"));

        // Removing an id the category lacks leaves the count at 1; removing "rOsE" matches "Rose"
        // regardless of case and drops it to 0.
        category.removeImage(image("{imageId: 'tulip'}"));
        assertEquals(1, category.getImageCount());
        category.removeImage(image("{imageId: 'rOsE'}"));
        assertEquals(0, category.getImageCount());
        assertFalse(category.hasImage(image("{imageId: 'Rose'}")));
    }

    @Test
    public void onlyApprovedVideosCount() {
        assertFalse(image("{imageId: 'a'}").hasVideo());
        assertFalse(image("{imageId: 'b', youtubes: [{youtubeShortId: 'p', status: 'pending'}]}").hasVideo());

        // The pending "p" comes first, yet the first video link is "x", the first approved one.
        Image image = image("{imageId: 'c', youtubes: [{youtubeShortId: 'p', status: 'pending'},"
                + " {youtubeShortId: 'x', status: 'approved'}, {youtubeShortId: 'y', status: 'approved'}]}");
        assertTrue(image.hasVideo());
        assertEquals(2, image.getApprovedYoutube().size());
        assertEquals("x", image.getFirstVideoLink());
    }
}
