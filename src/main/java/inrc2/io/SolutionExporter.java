/*
 * Turns a solved roster into files: an HTML page with one table row per nurse and one column per
 * day, and XML assignment files built with JAXB. writeHTML prints a fixed page shell and fills
 * each table cell from Solution.getAllocation, using the allocation's skill name as the cell's CSS
 * class and its shift name as the text. writeXML uses problem.nWeeks to decide between one file
 * and one file per week, and passes each week to writeWeekXML. writeWeekXML collects that week's
 * allocations into an XmlSolution tree through ObjectFactory and marshals it. The class keeps no
 * state, so the methods can be called in any order.
 */
package inrc2.io;

import inrc2.io.jaxb.ObjectFactory;
import inrc2.io.jaxb.XmlSolution;
import inrc2.model.problem.Problem;
import inrc2.model.solution.Allocation;
import inrc2.model.solution.Solution;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Holds only static methods; each call opens, writes and closes its own output.
 */
public class SolutionExporter {

    /**
     * Writes the page in one pass: one table row per entry of solution.problem.nurses and one cell
     * per entry of solution.problem.days, both in list order.
     */
    public static void writeHTML(Solution solution, String path)
                            throws IOException {
        // Files.newBufferedWriter defaults to CREATE, TRUNCATE_EXISTING and WRITE with UTF-8, so
        // an existing file is overwritten and the encoding matches the charset the page declares.
        // PrintWriter swallows write errors, so only opening the file can raise IOException.
        PrintWriter html = new PrintWriter(Files.newBufferedWriter(Paths
                .get(path)));

        // The head and the control panel are fixed text; nothing in them depends on the solution.
        html.println( "<!DOCTYPE html>");
        html.println( "<html $lang=\"pt-br\">");
        html.println( "<head>");
        html.println( "  <meta charset=\"UTF-8\">");
        html.println( "  <title>Solution</title>");
        html.println( "  ");
        html.println( "  <link href=\"http://assets.example/inrc2/css/bootstrap.min.css\"rel=\"stylesheet\" media=\"screen\">");
        html.println( "  <link href=\"http://assets.example/inrc2/css/bootstrap-responsive.min.css\" rel=\"stylesheet\">");
        html.println( "  <link href=\"http://assets.example/inrc2/css/style.css\" rel=\"stylesheet\" media=\"screen\">");
        html.println( "  <link href=\"http://assets.example/inrc2/css/nurse.css\" rel=\"stylesheet\" media=\"screen\">");
        html.println( "  <!--Bootstrap -->");
        html.println( "  <!--[if lt IE 9]>");
        html.println( "    <script type=\"../../js/html5shiv.js\"></script> ");
        html.println( "  <![endif]-->");
        html.println( "");
        html.println( "");
        html.println( "</head>");
        html.println( "");
        html.println( "<body>");
        html.println( "  <div class=\"container\">");
        html.println( "    <div class=\"row-fluid\">");
        html.println( "        <div class=\"span4\">");
        html.println( "          <h3>");
        html.println( "            Cost per constraint type");
        html.println( "          </h3>");
        html.println( "          <p>");
        html.println( "            Total assignment constraints: ");
        html.println( "            <br>");
        html.println( "            Consecutive constraints: ");
        html.println( "            <br>");
        html.println( "            Non working days constraints: ");
        html.println( "            <br>");
        html.println( "            Preferences: ");
        html.println( "            <br>");
        html.println( "            Max working weekend: ");
        html.println( "            <br>");
        html.println( "            Complete weekends: ");
        html.println( "            <br>");
        html.println( "            Optimal coverage constraints: ");
        html.println( "            <br>");
        html.println( "          </p>");
        html.println( "        </div>");
        html.println( "        <div class=\"span4\">");
        html.println( "          <h3>");
        html.println( "            Analyze Constraint:");
        html.println( "          </h3>");
        html.println( "          <p>");
        // When the selection changes, the option values 0 to 11 are handed to the page function
        // atualizaGrid, which comes from the script included at the end of the body.
        html.println( "            <select class=\"form-control pull-left\" onchange=\"atualizaGrid(this)\">");
        html.println( "              <option value=\"0\">");
        html.println( "                Assignments");
        html.println( "              </option>");
        html.println( "              <option value=\"1\">");
        html.println( "                Maximum number of consecutive working days");
        html.println( "              </option>");
        html.println( "              <option value=\"2\">");
        html.println( "                Minimum number of consecutive working days");
        html.println( "              </option>");
        html.println( "              <option value=\"3\">");
        html.println( "                Maximum number of consecutive days off");
        html.println( "              </option>");
        html.println( "              <option value=\"4\">");
        html.println( "                Minimum number of consecutive days off");
        html.println( "              </option>");
        html.println( "              <option value=\"5\">");
        html.println( "                Maximum total assignments");
        html.println( "              </option>");
        html.println( "              <option value=\"6\">");
        html.println( "                Minimum total assignments");
        html.println( "              </option>");
        html.println( "              <option value=\"7\">");
        html.println( "                Complete Weekends");
        html.println( "              </option>");
        html.println( "              <option value=\"8\">");
        html.println( "                Max working weekend");
        html.println( "              </option>");
        html.println( "              <option value=\"9\">");
        html.println( "                Preferences");
        html.println( "              </option>");
        html.println( "              <option value=\"10\">");
        html.println( "                Max Working Shifts");
        html.println( "              </option>");
        html.println( "              <option value=\"11\">");
        html.println( "                Min Working Shifts");
        html.println( "              </option>");
        html.println( "            </select>");
        html.println( "          </p>");
        html.println( "          <br>");
        html.println( "          <br>");
        html.println( "          <p>");
        html.println( "          </p>");
        html.println( "        </div>");
        html.println( "        <div class=\"span4\">");
        html.println( "          <h3>");
        html.println( "            Legend:");
        html.println( "          </h3>");
        html.println( "          <p>");
        html.println( "            Content");
        html.println( "          </p>");
        html.println( "        </div>");
        html.println( "      </div>");
        html.println( "    <table class=\" table table-bordered table-condensed\">");
        html.println( "      <thead>");
        html.println( "        <tr>");
        html.println( "          <th>Nurse</th>");

        // Day ids count from zero while the headers count from one: day.id 0 prints D1 and day.id
        // 13 prints D14.
        for (inrc2.model.problem.Day day : solution.problem.days)
            html.println( "          <th>D" + (day.id + 1) + "</th>" );

        html.println( "        </tr>");
        html.println( "      </thead>");

        // Rows follow problem.nurses and cells follow problem.days, so each cell lines up under
        // the header printed for the same day.
        for (inrc2.model.problem.Nurse nurse : solution.problem.nurses) {
            html.println( "<tr>");
            html.println( "<td>" + nurse.name + "</td>");

            for (inrc2.model.problem.Day day : solution.problem.days) {

                String tdClass, shiftName;
                // A null allocation marks a day off: the cell gets class empty and no text.
                // Otherwise a nurse working shift X with skill S yields <td class="S">X</td>, so
                // page styles can be keyed on skill names.
                if (solution.getAllocation(nurse, day) != null) {
                    tdClass = solution.getAllocation(nurse, day).getSkill().name;
                    shiftName = solution.getAllocation(nurse, day).getShift().name;
                } else {
                    tdClass = "empty";
                    shiftName = "";
                }

                html.println( "<td class=\"" + tdClass + "\">" + shiftName + "</td>");
            }

            html.println( "</tr>");
        }

        html.println( "      </tbody>");
        html.println( "    </table>");
        html.println( "");
        html.println( "  </div>");
        html.println( "  ");
        html.println( "  <!--javascript -->");
        html.println( "  <script type=\"http://code.jquery.com/jquery.js\"></script>");
        html.println( "  <script type=\"http://assets.example/inrc2/js/bootstrap.js\"></script>");
        html.println( "  <script type=\"text/javascript\" src=\"http://assets.example/inrc2/js/nurse.js\"></script>");
        html.println( "</body>");
        html.println( "</html>");

        // Closing flushes the buffer; without it the tail of the page may never reach the file.
        html.close();
    }

    /**
     * On multi-week instances it creates a XML for each week
     */
    public static void writeXML(Solution solution, String path)
                            throws JAXBException {
        Problem problem = solution.problem;

        // Multi-week problems get one file per week: path sol becomes sol.xml, then the week files
        // sol0.xml, sol1.xml and so on. String.replace swaps every .xml in the path. A path that
        // already contains .xml anywhere, such as out.xml.txt, is not extended and gives
        // out0.xml.txt.
        if (problem.nWeeks > 1) {
            if (!path.contains(".xml")) path = path + ".xml";
            for (int w = 0; w < problem.nWeeks; w++) {
                writeWeekXML(solution, w,
                             path.replace(".xml", String.format("%d.xml",w)));
            }
        } else {
            // A single-week problem is written exactly to path and labelled with problem.idxWeek
            // as its week number; writeWeekXML still takes its days from the first seven ids.
            writeWeekXML(solution, problem.idxWeek, path);
        }

    }

    /**
     * week is the number written into the XML; on multi-week problems it also selects which
     * seven-day window of day ids is exported.
     */
    private static void writeWeekXML(Solution solution, int week, String path)
                            throws JAXBException {
        Problem problem = solution.problem;
        ObjectFactory factory = new ObjectFactory();
        // With one week the window is pinned to index 0, so an idxWeek of 3 still exports day ids
        // 0 to 6 rather than 21 to 27.
        int idxWeekMulti = (problem.nWeeks == 1) ? 0 : week;

        XmlSolution xml = factory.createXmlSolution();
        xml.setWeek(week);
        xml.setScenario(problem.name);

        XmlSolution.Assignments assignments = factory.createXmlSolutionAssignments();
        xml.setAssignments(assignments);
        XmlSolution.Assignments.Assignment assignment;
        Allocation allocation;

        for (inrc2.model.problem.Nurse nurse : problem.nurses)
            for (inrc2.model.problem.Day day : problem.days)
                if (day.id >= idxWeekMulti*7 && day.id < (idxWeekMulti+1)*7) {
                    allocation = solution.getAllocation(nurse, day);
                    // Days without an allocation are left out, so a day off produces no Assignment
                    // element.
                    if (allocation != null) {
                        assignment = factory.createXmlSolutionAssignmentsAssignment();
                        // The entry is added before its fields are set; the list holds the same
                        // object, so the values set below still appear in the output.
                        assignments.getAssignment().add(assignment);

                        // Names come from the allocation itself, not from the loop variables.
                        assignment.setDay(allocation.getDay().name);
                        assignment.setNurse(allocation.getNurse().name);
                        assignment.setShiftType(allocation.getShift().name);
                        assignment.setSkill(allocation.getSkill().name);
                    }
                }

        // A new JAXBContext is built on every call, which means once per week file on multi-week
        // problems.
        JAXBContext jaxbContext = JAXBContext.newInstance(XmlSolution.class);
        Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
        // Formatted output indents the elements and puts each one on its own line.
        jaxbMarshaller
                .setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

        // Marshalling straight to a File creates or overwrites it; failures surface as
        // JAXBException.
        jaxbMarshaller.marshal(xml, new File(path));

    }

}
