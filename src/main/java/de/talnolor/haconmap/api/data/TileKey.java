/*
 * Identifies a map tile by a name and three integer coordinates, so it can serve as a sorted or
 * hashed key. equals, hashCode and compareTo all read only these four final fields, while the
 * mutable tag is carried along but never used by them.
 */
package de.talnolor.haconmap.api.data;

public class TileKey implements Comparable<TileKey> {
    public final String name;
    public final int x;
    public final int y;
    public final int z;

    /**
     * matchesTag compares the tag by identity, not with equals.
     */
    public Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean matchesTag(Object tag) {
        return this.tag == tag;
    }

    public TileKey(String name, int x, int y, int z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return name + "/" + x + "/" + y + "/" + z;
    }

    /*
        Orders by name, then by x, y and z.
        @param other TileKey object to compare this object
     */
    @Override
    public int compareTo(TileKey other) {
        // For example, ("a",1,2,3) against ("a",1,5,0): the names and x match, so the result is 2
        // - 5 = -3.
        if(!(this.getName().equals(other.getName()))){
            return this.getName().compareTo(other.getName());
        } else if (this.getX() != other.getX()) {
            return this.getX() - other.getX();
        } else if (this.getY() != other.getY()) {
            return this.getY() - other.getY();
        } else {
            return this.getZ() - other.getZ();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;

        if (!(other instanceof TileKey))
            return false;

        TileKey otherTileKey = (TileKey) other;

        return name.equals(otherTileKey.name)
                && x == otherTileKey.x
                && y == otherTileKey.y
                && z == otherTileKey.z;
    }

    /**
     * @return the name
     */
    public String getName() {
          return name;
    }

    /**
     * @return the x value
     */
    public int getX() {
        return x;
    }

    /**
     * @return the y value
     */
    public int getY() {
      return y;
    }

    /**
     * @return the z value
     */
    public int getZ() {
      return z;
    }

    @Override
    public int hashCode() {
        // Equal keys give equal hashes. With x, y and z all 0, this is (name hash + 37) * 17 * 37
        // * 37 * 37.
        return (name.hashCode() + 37) * 17 * (x + 37) * (y + 37) * (z + 37);
    }
}
