<?xml version="1.0" encoding="UTF-8"?>
<drawing>
  <header program="DynaGeoJ" version="0.9.9.8" commands="121;122"/>
  <window xmin="-8.0" xmax="8.0" ymin="-6.0" ymax="6.0" width="605" height="454" color="$00ffffff">
    <font name="SansSerif" size="12" charset="0" bold="false" italic="false" underline="false" strikeout="false"/>
  </window>
  <objects>
    <Origin id="1" name="O" color="$00c0c0c0" shape="2" cosys_type="1"/>
    <Axis id="2" name="xa"><parents>1</parents></Axis>
    <Axis id="3" name="ya"><parents>1</parents></Axis>
    <UnityPoint id="4" name="X_1" visible="false"><parents>2</parents><position x="1.0" y="0.0"/></UnityPoint>
    <UnityPoint id="5" name="Y_1" visible="false"><parents>3</parents><position x="0.0" y="1.0"/></UnityPoint>
    <Point id="6" name="A"><position x="-2" y="1"/></Point>
    <Point id="7" name="B"><position x="3" y="2"/></Point>
    <Segment id="8" name="s1"><parents>6;7</parents></Segment>
    <MidPoint id="9" name="M"><parents>6;7</parents></MidPoint>
    <Point id="10" name="P"><parents>8</parents><position x="0.5" y="1.5"/></Point>
    <Point id="11" name="Q" quant="0.5"><position x="-5" y="2"/></Point>
    <Point id="12" name="C"><position x="5" y="-3"/></Point>
    <Point id="13" name="D"><position x="5" y="-1.5"/></Point>
    <Circle id="14" name="k1"><parents>12;13</parents></Circle>
    <Point id="15" name="E"><position x="3" y="-4"/></Point>
    <Point id="16" name="F"><position x="7" y="-4"/></Point>
    <Line id="17" name="g"><parents>15;16</parents></Line>
    <DoubleIntersection id="18" name="DI"><parents>17;14</parents></DoubleIntersection>
    <IntersectPoint id="19" name="S1" plist_index="0"><parents>18</parents></IntersectPoint>
    <Segment id="20" name="s2"><parents>19;12</parents></Segment>
    <Point id="21" name="G"><position x="-6" y="-1"/></Point>
    <Point id="22" name="H"><position x="-4" y="-1"/></Point>
    <Point id="23" name="K"><position x="-5" y="-3"/></Point>
    <Polygon id="24" name="poly"><parents>21;22;23</parents></Polygon>
    <Area id="25" name="F1" brush_style="0" color="$0000c000"><parents>24</parents></Area>
    <TextBox id="26" name="TB1"><position x="-7" y="5" width="5" height="1"/><text><![CDATA[Text]]></text></TextBox>
    <Number id="27" name="Z1"><position x="1" y="5" width="250" height="33"/><value actual="1" min="0" max="4"/></Number>
    <Term id="28" name="T1"><parents>6</parents><position x="1" y="3.5" width="150" height="33"/><value term="x(A)"/></Term>
    <Point id="29" name="V" groups="2"><position x="0" y="-5"/></Point>
    <Term id="30" name="T2" show_name="false"><parents>6;7</parents><position x="-7.5" y="3.5" width="150" height="33"/><value term="d(A;B)"/></Term>
  </objects>
  <grouplist><group id="1" comment="A right" condition="x(A) &gt; 0"/></grouplist>
</drawing>
