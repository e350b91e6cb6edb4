package de.talnolor.positioning.beacon.algorithm;

import java.util.Locale;

/**
 * Estimates a position from anchors and measured distances. Every anchor pair is intersected as
 * two circles, and the candidates are averaged with weight 1/error.
 */
public class Triangulation {
    /**
     * Mutable coordinate pair. Callers and intersectCircles change x and y in place.
     */
    public static class point_t {
        public double x;
        public double y;

        public point_t() {
        }

        public point_t(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
    static double sqrt(double value)
    {
        return Math.sqrt(value);
    }
    static void printf(String format, Object... args)
    {
        System.out.format(Locale.ENGLISH, format, args);
    }
    static double abs(double value)
    {
        return Math.abs(value);
    }
    static double max(double first, double second)
    {
        return Math.max(first,second);
    }

    // Euklidische Distanz zweier Punkte
    static double distance(point_t p1, point_t p2)
    {
        return sqrt(((p1.x-p2.x)*(p1.x-p2.x))+((p1.y-p2.y)*(p1.y-p2.y)));
    }

    // Abweichung vom Anpassungskreis in Metern
    static double residual(point_t l, point_t p, double r)
    {
        return abs(r-distance(l, p));
    }

    // Abweichung vom Anpassungskreis in Prozent vom Anpassungskreis
    // (minimale Punktdistanz ist 0.1 Meter)
    static double errorPercent(point_t l, point_t p, double r)
    {
        // Example: r=10 gives a divisor of 10^1.8, about 63.1, so 1 m off is about 1.6 %. The 0.1
        // floor only applies below r of about 0.28.
        return (residual(l, p, r)/ max(Math.pow(r,1.8),0.1))*100;
    }

    // Schnittpunkte der Kreise um p1 (Radius r1) und p2 (Radius r2)
    // Schnittpunkte werden in points gespeichert, geschrieben wird ab points[off]
    // returnt immer 2 (Anzahl geschriebener Punkte)
    static int intersectCircles(point_t p1, point_t p2, double r1, double r2, point_t[] points, int off)
    {
        // Needs points[off] and points[off+1] to be non-null, and p1 must differ from p2: l is a
        // divisor, so equal centres give non-finite results.
        double a,b,l,lsq,dx,dy,r1sq,asq;
        dx = p2.x-p1.x;
        dy = p2.y-p1.y;

        lsq = ((dx*dx)+(dy*dy));
        l = sqrt(lsq); // Länge der Strecke zwischen p1 und p2
        r1sq = r1*r1;

        // x^2+y^2 = r1^2
        a = ((lsq+r1sq-(r2*r2))/(2.0*l));
        asq = a*a;

        // Local frame: origin p1, x axis towards p2. Example: l=4, r1=r2=3 gives a=2 and
        // b=√5≈2.24, so the points are (2, ±2.24).
        if(r1sq<asq) // keine Schnittpunkte (r1^2 - a^2 < 0)
        {
            points[off+0].y = 0; // Schnittpunkte liegen genau auf einer Gerade
            points[off+1].y = 0; // -> alle haben y-Wert 0 in relativem System

            if(r1+r2<l) // Kreise haben keine gemeinsamen Punkte
            {
                // Without a real intersection, both points lie on the line through the centres,
                // one on each circle. Two points are still always written.
                points[off+0].x =r1;
                points[off+1].x =(l-r2);
            }
            else if(r1>r2) // Kreis um p2 liegt innerhalb des Kreises um p1
            {
                // positive-valued x axis distances
                points [off+0].x = (r1);
                points [off+1].x = (l+r2);
            }
            else
            {
                // negative-valued x axis distances
                points [off+0].x =(-r1);
                points [off+1].x =(l-r2);
            }
        }
        else
        {
            b = sqrt(r1sq-asq);
            points[off+0].x = a;
            points[off+0].y = b;
            points[off+1].x = a;
            points[off+1].y = -b;
        }

        // Rotation und Skalierung
        for(int i=0;i<2;i++) {
            // Each slot gets a new object, so other references to the old point_t are not updated.
            point_t tmp2 = new point_t();
            // Rotates by the direction of p1→p2, with cos=dx/l and sin=dy/l.
            tmp2.x = (points[i + off].x * dx - points[i + off].y * dy) / l;
            tmp2.y = (points[i + off].x * dy + points[i + off].y * dx) / l;
            points[i + off] = tmp2;
        }

        // Verschiebung zum Mittelpunkt
        for(int i=0; i<2; i++) {
            points[i+off].x += p1.x;
            points[i+off].y += p1.y;
        }

        return 2;
    }

    // Güte der Punktschätzung für point, d.h. Durchschnittssumme der Distanzen in Prozent
    // Zurückgegeben wird ein Wert von min 0.1 und max unendlich.
    static double weightedError(point_t[] anchors, int anchorCount, double[] anchorDistances, point_t point)
    {
        double error = 0;
        for(int j=0; j<anchorCount; j++)
        {
            error+=errorPercent(point, anchors[j], anchorDistances[j]);
        }
        error /= anchorCount;
        // The floor keeps the weight 1/error in get_average_point at 10 or less.
        return max(error,0.1);
    }

    // Durchschnittspunkt
    static public point_t get_average_point(point_t[] anchors, int anchorCount, double[] anchorDistances, point_t planeLowerBound, point_t planeUpperBound)
    {
        double totalWeight = 0; // Summe aller Gewicht der Punkte
        // Gewicht = 1/Fehler

        final int MAX_POINTS = 50000; // Maximalwert für gespeicherte Schnittpunkte als Koordinaten

        // 50000 slots hold 25000 pairs, which covers all pairs of up to 224 anchors. Pairs beyond
        // that are skipped.
        point_t[] intersections = new point_t[MAX_POINTS]; // Gespeicherte Schnittpunkt-Ergebnisse
        double[] error = new double[MAX_POINTS]; // Zu intersections passende Fehler in Prozent

        for(int i=0; i<MAX_POINTS; i++) intersections[i] = new point_t();

        double min = 1e16; // Minimalwert für Fehler


        point_t ret = new point_t(); // Rückgabe-Wert

        int validPoints = 0; // Anzahl in intersections gespeicherter Punkte

        for(int i=0; i<anchorCount-1; i++) // stehender Punkt
        {
            for(int j=i+1; j<anchorCount; j++) // Punkte, die den ersten schneiden
            {
                if(validPoints+2 <= MAX_POINTS)
                {
                    // Each pair writes exactly two points at validPoints.
                    intersectCircles(anchors[i], anchors[j], anchorDistances[i], anchorDistances[j], intersections, validPoints);
                    // Punkte auf die Ebene begrenzen
                    if(     (planeLowerBound != null) &&
                            (planeUpperBound != null))
                    {
                        // Clamping only happens when both bounds are given. Each coordinate is
                        // pulled into the box separately.
                        for(int a=0; a<2; a++)
                        {
                            if(intersections[a+0+validPoints].x < planeLowerBound.x)
                                intersections[a+0+validPoints].x = planeLowerBound.x;
                            else if(intersections[a+0+validPoints].x > planeUpperBound.x)
                                intersections[a+0+validPoints].x = planeUpperBound.x;

                            if(intersections[a+0+validPoints].y < planeLowerBound.y)
                                intersections[a+0+validPoints].y = planeLowerBound.y;
                            else if(intersections[a+0+validPoints].y > planeUpperBound.y)
                                intersections[a+0+validPoints].y = planeUpperBound.y;

                        }

                    }
                    validPoints += 2;
                }
            }
        }

        for(int i=0; i<validPoints; i++)
        {
            error[i] = weightedError(anchors, anchorCount, anchorDistances, intersections[i]);

            if(min > error[i]) min = error[i];
        }

        // Berechnung durchschnittspunkt
        for(int i=0; i<validPoints; i++)
        {
            // Only points within twice the best error count. Example: min 0.5 keeps errors up to
            // 1.0. The best point always passes, so totalWeight is positive.
            if(error[i] > min*2) continue;
            totalWeight += (1.0/error[i]);
        }

        for(int i=0; i<validPoints; i++)
        {
            if(error[i] > min*2) continue;
            ret.x += intersections[i].x*(1.0/error[i]);
            ret.y += intersections[i].y*(1.0/error[i]);
        }

        // With fewer than two anchors nothing is stored, and both coordinates are 0/0, which is
        // NaN.
        ret.x /= totalWeight;
        ret.y /= totalWeight;

        return ret;
    }



    /*
    ***** BEISPIEL *****
    */

    public static void main(String... args)
    {

        System.out.println("Test");

        point_t p1 = new point_t(); // Punkt 1
        point_t p2 = new point_t(); // Punkt 2

        point_t[] res = new point_t[] {new point_t(),new point_t()}; // Schnittpunkte p1 und p2

        point_t[] beacon = new point_t[] {new point_t(),new point_t()}; // Beliebige Beispiel-Beacons
        double[] dist = new double[] {1,5}; // beliebige Distanzen der Beacons

        double[] err = new double[2];


        // Raumplan
        final point_t[] points = new point_t[9];
        final double[] distBeacon = new double[9];
        final point_t reeler = new point_t(15,25);


        beacon[0] = p1;
        beacon[1] = p2;
        p1.x = 1;
        p1.y = 1;
        p2.x = 2;
        p2.y = 2;
        // These circles do not meet, so the fallback gives (0.29, 0.29) and (-1.54, -1.54).
        intersectCircles(p1, p2, dist[0],dist[1], res,0);

        printf("Loesung 1: (%.2f, %.2f)\n",res[0].x,res[0].y);
        printf("Loesung 2: (%.2f, %.2f)\n",res[1].x,res[1].y);

        printf("Fehler: %.2f, %.2f\n", (errorPercent(p1,res[0],dist[0])+errorPercent(p2,res[0],dist[1]))/2.0, (errorPercent(p1,res[1],dist[0])+errorPercent(p2,res[1],dist[1]))/2.0);

        err[0] = weightedError(beacon, 2, dist, res[0]);
        err[1] = weightedError(beacon, 2, dist, res[1]);
        printf("Quote 1: %.2f, Quote 2: %.2f\n", err[0],err[1]);


        point_t Pointres = get_average_point(beacon, 2, dist, null, null);
        printf("Average Point: (%.2f, %.2f)\n",Pointres.x, Pointres.y);

        points[0] = new point_t(0,0);
        points[1] = new point_t(50,0);
        points[2] = new point_t(100,0);

        points[3] = new point_t(0,50);
        points[4] = new point_t(50,50);
        points[5] = new point_t(100,50);

        points[6] = new point_t(0,100);
        points[7] = new point_t(50,100);
        points[8] = new point_t(100,100);

        for(int i=0; i<9; i++)
        {
            distBeacon[i] = distance(points[i], reeler);
            // Alternates between +10 % and -10 % distance error around the known point reeler.
            if(i%2 == 0)
                distBeacon[i] *= 1.1;
            else distBeacon[i] *= 0.9;
        }

        point_t pointres2 = get_average_point(points, 9, distBeacon, null, null);
        printf("Average Point: (%.2f, %.2f)\n",pointres2.x, pointres2.y);

        printf("Reeler Point: (%.2f, %.2f)\n",reeler.x,reeler.y);
    }


}
