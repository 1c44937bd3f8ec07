/*
 * Checks that domain objects come back intact after being written to and read from an Android
 * Parcel under Robolectric. Each test builds an object through the domain builders or setters,
 * passes it through roundTrip, and compares the copy's fields, or the whole copy through equals
 * where that is what the test needs. roundTrip writes the object with writeParcelable, rewinds the
 * parcel and reads it back with the object's own class loader. The circle and user helpers shorten
 * the builder calls and give each object an id that the copies are matched by.
 */
package com.belrelix.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * Round trips through a Parcel of the domain objects that screens hand on in Intents and
 * fragment arguments: an insight with video segments, tags, circles, builds and categories; a
 * user with circle memberships; search results; an insight filter.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainParcelTest {

    /**
     * readParcelable returns a Parcelable; the cast back to T holds because the class's CREATOR
     * rebuilds the class that was written.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T value) {
        Parcel parcel = Parcel.obtain();
        try {
            // writeParcelable records the class name ahead of the fields, which is what lets
            // readParcelable find the CREATOR; flags 0 asks for no special write handling.
            parcel.writeParcelable(value, 0);
            // Rewinding is needed: after writing, the position sits at the end and a read would
            // find no data.
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(value.getClass().getClassLoader());
        } finally {
            // Recycling in finally returns the parcel to the pool even when a read throws.
            parcel.recycle();
        }
    }

    private static Circle circle(int id, String name) {
        // The boolean is passed as given; the id set here is what later lookups match on.
        return new ConcreteCircle.CircleBuilder(name, false).withId(id).build();
    }

    private static User user(int id, String name) {
        return new ConcreteUser.UserBuilder(name).withId(id).build();
    }

    @Test
    public void videoInsightKeepsSegmentsListsAndBuilds() {
        User author = user(7, "Ann");
        // Only the first segment gets rotation, flip and recorded set, so the second segment's
        // recorded flag staying false shows that per-segment state is kept apart.
        ConcreteVideoInsightContent content = new ConcreteVideoInsightContent("/a.mp4", "/b.mp4", "/c.mp4", "/d.mp4", true);
        content.getFourFirstSegVideoData().setRotation(270);
        content.getFourFirstSegVideoData().setFlip(true);
        content.getFourFirstSegVideoData().setRecorded(true);
        // A fixed millisecond timestamp, so the build's Date can be compared with equals after the
        // trip.
        Date when = new Date(1450000000000L);
        Insight insight = new ConcreteInsight.InsightBuilder(author, "Pitch", circle(3, "Sales"), content)
                .withId(42)
                .withThumbnailUri("/thumb.jpg")
                .addTag(new ConcreteTag(5, "closing"))
                .addCategory(new ConcreteCategories(9, "Tips"))
                .addBuild(new ConcreteBuild.BuildBuilder("Agreed", user(8, "Bob")).withId(11)
                        .withNumOfLikes(2).withTimestamp(when).build())
                .build();

        // roundTrip needs a Parcelable type, so the concrete class is passed.
        Insight copy = roundTrip((ConcreteInsight) insight);

        assertEquals(42, copy.getId());
        assertEquals("/thumb.jpg", copy.getThumbnailUri());
        assertEquals("Ann", copy.getAuthor().getName());
        // Content equality relies on ConcreteVideoInsightContent's equals; the lines after read
        // the segment flags one by one.
        assertEquals(content, copy.getContent());
        VideoData first = ((ConcreteVideoInsightContent) copy.getContent()).getFourFirstSegVideoData();
        assertEquals(270, first.getRotation());
        assertTrue(first.isFlip() && first.isRecorded());
        assertFalse(((ConcreteVideoInsightContent) copy.getContent()).getFourSecondSegVideoData().isRecorded());
        assertEquals("closing", copy.getTags().get(0).getText());
        assertEquals("Sales", copy.getCircles().get(0).getName());
        // Compared as a list against a fresh ConcreteCategories, so it relies on that class's
        // equals treating an object with the same id and name as equal.
        assertEquals(Collections.singletonList(new ConcreteCategories(9, "Tips")), copy.getCategories());
        assertEquals("Tips", copy.getCategories().get(0).getName());
        Build build = copy.getBuilds().get(0);
        assertEquals(11, build.getId());
        assertEquals("Agreed", build.getText());
        assertEquals("Bob", build.getAuthor().getName());
        assertEquals(2, build.getNumOfLikes());
        assertEquals(when, build.getTimestamp());
    }

    @Test
    public void userKeepsCircleLevelsAndFlags() {
        User user = user(7, "Ann");
        Circle sales = circle(3, "Sales");
        Circle support = circle(4, "Support");
        // The assertions below show the copy keeps sales as home circle and as a moderated circle,
        // and support as not moderated; which boolean sets which is decided by addCircle.
        user.addCircle(sales, UserCircleMembership.Level.EXPERT, true, true, false);
        user.addCircle(support, UserCircleMembership.Level.STAR, false, false, true);

        User copy = roundTrip((ConcreteUser) user);

        assertEquals(7, copy.getId());
        // The lookups use the original circle objects, so the copy's memberships must match them
        // by equals rather than by identity.
        assertEquals(UserCircleMembership.Level.EXPERT, copy.getExpertiseLevel(sales));
        assertEquals(UserCircleMembership.Level.STAR, copy.getExpertiseLevel(support));
        assertEquals("Sales", copy.getHomeCircle().getName());
        assertTrue(copy.getIsModerator(sales));
        assertFalse(copy.getIsModerator(support));
        // The user read back must equal the user listed inside its own first circle, so the
        // circle-to-user back reference survives the trip.
        assertEquals(copy, copy.getCircles().get(0).getAllUsers().get(0));
    }

    @Test
    public void searchResultsKeepEachListApart() {
        SearchResults results = new SearchResults();
        // Each list holds one item of a different type, so a mix-up in write or read order shows
        // up as a wrong value or a failed cast in a getter.
        results.setmTagsList(Arrays.<Tag>asList(new ConcreteTag(1, "pricing")));
        results.setmCircleList(Arrays.asList(circle(3, "Sales")));
        // The insight is built with a null circle, so the parcel code must cope with a missing
        // circle.
        results.setmInsightList(Arrays.asList(new ConcreteInsight.InsightBuilder(user(7, "Ann"), "Pitch", null,
                new ConcreteTextInsightContent("full text")).withId(42).build()));
        results.setmAuthorList(Arrays.asList(user(8, "Bob")));
        results.setmCategoriesList(Arrays.<Categories>asList(new ConcreteCategories(9, "Tips")));

        SearchResults copy = roundTrip(results);

        assertEquals("pricing", copy.getmTagsList().get(0).getText());
        assertEquals("Sales", copy.getmCircleList().get(0).getName());
        assertEquals("Pitch", copy.getmInsightList().get(0).getTitle());
        assertEquals("full text", copy.getmInsightList().get(0).getContent().getFullContent());
        assertEquals("Bob", copy.getmAuthorList().get(0).getName());
        assertEquals("Tips", copy.getmCategoriesList().get(0).getName());
        // The size check shows the categories list picked up no items from another list.
        assertEquals(1, copy.getmCategoriesList().size());
    }

    @Test
    public void insightFilterKeepsSelectionsAndOrder() {
        // Every selection and enum slot is set, so the equals check after the trip covers them
        // all.
        InsightFilter filter = new InsightFilter(Arrays.asList(circle(3, "Sales")),
                Arrays.<Categories>asList(new ConcreteCategories(9, "Tips")), InsightFilter.OrderStatus.MOST_VIEWS,
                InsightFilter.SortStatus.ASCENDING, InsightFilter.WatchStatus.UNWATCHED_ONLY, InsightFilter.Time.LAST_MONTH);

        InsightFilter copy = roundTrip(filter);

        // Whole-filter equality first, then the nested names read through the copy's getters.
        assertEquals(filter, copy);
        assertEquals("Sales", copy.getSelectedCircles().get(0).getName());
        assertEquals("Tips", copy.getSelectedCategories().get(0).getName());
    }
}
